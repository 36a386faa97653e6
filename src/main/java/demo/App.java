package demo;

import android.app.Application;
import android.content.Context;

/**
 * The host app; keeps its context for code without one (ljgame).
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
