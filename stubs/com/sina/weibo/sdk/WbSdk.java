/*
 * Stand-in for the Weibo SDK 4's com.sina.weibo.sdk.WbSdk: install keeps the app's AuthInfo, which
 * SsoHandler sends to the Weibo app with each authorization request.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /**
     * The AuthInfo given to the last install, or null before any (read by SsoHandler).
     */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
