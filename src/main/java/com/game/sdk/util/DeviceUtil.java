/*
 * Reads the Android ID from secure settings and the JVM's http.agent property, the default HTTP
 * user agent text.
 */
package com.game.sdk.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device data sent with third-party login.
 */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserUa(Context context) {
        return System.getProperty("http.agent");
    }
}
