/*
 * Runs the start flow under Robolectric and prints the resulting login screen. MainActivity is
 * built, the static ljgame.LoadResOK is called, and the main looper is drained. The Intent that
 * MainActivity then started is used to build HuoLoginActivity. print walks that window's view tree
 * depth-first and writes each visible view to standard output.
 */
package demo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.ui.HuoLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import galdelor.ljgame;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the game's activity, plays the game's part (LoadResOK) and prints
 * what the login screen then shows. Not part of the test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemo {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + main.getClass().getName());
        ljgame.LoadResOK();
        // Runs the tasks queued on the main looper, so an activity start that LoadResOK posts is
        // recorded before the next line reads it.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HuoLoginActivity login = Robolectric.buildActivity(HuoLoginActivity.class, intent).setup().get();
        System.out.println("opened " + login.getClass().getName() + ", it shows:");
        print(login.getWindow().getDecorView(), "  ");
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree; children print two
     * spaces deeper than their parent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above 0 are looked up as resource entry names; a view without an id
        // (View.NO_ID, -1) gets an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text instanceof EditText && text.getHint() != null ? " hint=" + text.getHint() : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + " \"" + text.getText() + "\"" + hint);
        } else if (name.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
