/*
 * Stand-in for the Weibo SDK 4's com.sina.weibo.sdk.auth.sso.SsoHandler: authorize starts the
 * Weibo app's auth screen for a result; authorizeCallBack reads that result and tells the listener.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    /**
     * The request code of the auth screen started by authorize.
     */
    public static final int REQUEST_CODE_SSO_AUTH = 0x5742;

    /**
     * The Weibo app's package, which the auth Intent goes to.
     */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private WbAuthListener authListener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the Weibo app's auth screen for a result, with the app key, redirect URL and scope of
     * WbSdk.install's AuthInfo as the extras "app_key", "redirect_url" and "scope"; the listener is
     * kept for authorizeCallBack.
     */
    public void authorize(WbAuthListener listener) {
        this.authListener = listener;
        AuthInfo authInfo = WbSdk.getAuthInfo();
        Intent intent = new Intent();
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("app_key", authInfo.getAppKey());
        intent.putExtra("redirect_url", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        // This always targets the Weibo app, unlike the Weibo SDK, whose authorize falls back to
        // web authorization when the Weibo app is not installed.
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    /**
     * For REQUEST_CODE_SSO_AUTH only: RESULT_OK with an "error" extra goes to onFailure; RESULT_OK
     * otherwise builds the token from "access_token", "uid" and "expires_in" (seconds from now) for
     * onSuccess; RESULT_CANCELED goes to cancel.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || authListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            authListener.cancel();
        } else if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data == null ? null : data.getExtras();
            if (extras == null) {
                authListener.onFailure(new WbConnectErrorMessage("no auth result"));
                return;
            }
            String error = extraString(extras, "error");
            if (error != null) {
                authListener.onFailure(new WbConnectErrorMessage(error));
                return;
            }
            String expiresIn = extraString(extras, "expires_in");
            long expiresTime = 0;
            if (expiresIn != null) {
                try {
                    expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
                } catch (NumberFormatException e) {
                    expiresTime = 0;
                }
            }
            authListener.onSuccess(new Oauth2AccessToken(extraString(extras, "access_token"),
                    extraString(extras, "uid"), expiresTime));
        }
    }

    /**
     * An extra of any type as a string (the Weibo app may send numbers as numbers), or null.
     */
    @SuppressWarnings("deprecation")
    private static String extraString(Bundle extras, String key) {
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
