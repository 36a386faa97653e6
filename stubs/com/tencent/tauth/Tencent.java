/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent: QQ login through the QQ app's auth
 * screen (started for a result, read back by onActivityResultData), the session it grants, and
 * sharing to QQ and QZone by an ACTION_SEND Intent to the QQ app.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /**
     * The request code of the auth screen started by login.
     */
    public static final int REQUEST_LOGIN = 0x5151;

    /**
     * The QQ app's package, which the login and share Intents go to.
     */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * The extra of a share Intent that names its target: "qq" or "qzone".
     */
    public static final String EXTRA_SHARE_TARGET = "share_target";

    // The profile of the last successful QQ auth result, and the openid it belongs to.
    private static String profileOpenId;
    private static JSONObject profile;

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresTime;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * A new instance for the app id, with no session.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * True when a non-empty token and openid are set and the token has not expired.
     */
    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && openId != null && openId.length() > 0
                && expiresTime > System.currentTimeMillis();
    }

    /**
     * Starts the QQ app's auth screen for a result (request code REQUEST_LOGIN) with the extras
     * "app_id" and "scope"; the result comes back through onActivityResultData.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent();
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("app_id", appId);
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Handles the QQ auth result; returns false (and does nothing) for other request codes.
     * RESULT_CANCELED goes to onCancel; an "error" extra (with optional "error_code" and
     * "error_detail") goes to onError; RESULT_OK otherwise goes to onComplete with a JSONObject of
     * "openid", "access_token" and "expires_in", and the "nickname" / "figureurl_qq_1" /
     * "figureurl" extras are kept as that openid's profile for UserInfo.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            listener.onError(new UiError(-1, "no auth result", null));
            return true;
        }
        String error = extraString(extras, "error");
        if (error != null) {
            int code = -1;
            String codeText = extraString(extras, "error_code");
            if (codeText != null) {
                try {
                    code = Integer.parseInt(codeText.trim());
                } catch (NumberFormatException e) {
                    code = -1;
                }
            }
            listener.onError(new UiError(code, error, extraString(extras, "error_detail")));
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        String openid = extraString(extras, "openid");
        JSONObject response = new JSONObject();
        JSONObject newProfile = null;
        try {
            response.put("openid", openid);
            response.put("access_token", extraString(extras, "access_token"));
            response.put("expires_in", extraString(extras, "expires_in"));
            String nickname = extraString(extras, "nickname");
            String figureQq1 = extraString(extras, "figureurl_qq_1");
            if (nickname != null || figureQq1 != null) {
                String figure = extraString(extras, "figureurl");
                newProfile = new JSONObject();
                newProfile.put("nickname", nickname == null ? "" : nickname);
                newProfile.put("figureurl_qq_1", figureQq1 == null ? "" : figureQq1);
                newProfile.put("figureurl", figure != null ? figure : (figureQq1 == null ? "" : figureQq1));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-1, "bad auth result", e.getMessage()));
            return true;
        }
        profileOpenId = openid;
        profile = newProfile;
        listener.onComplete(response);
        return true;
    }

    /**
     * @param expiresIn seconds from now, as a decimal string
     */
    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn.trim());
        } catch (RuntimeException e) {
            seconds = 0;
        }
        this.expiresTime = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * The session's openid and token, with the kept profile when it belongs to this openid.
     */
    public QQToken getQQToken() {
        JSONObject ownProfile = null;
        if (openId != null && openId.equals(profileOpenId)) {
            ownProfile = profile;
        }
        return new QQToken(openId, accessToken, ownProfile);
    }

    /**
     * Sends the share to QQ: an ACTION_SEND Intent to the QQ app with the params as extras and
     * EXTRA_SHARE_TARGET "qq", then the listener's onComplete.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qq", listener);
    }

    /**
     * As shareToQQ, with EXTRA_SHARE_TARGET "qzone".
     */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qzone", listener);
    }

    private void share(Activity activity, Bundle params, String target, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.putExtra(EXTRA_SHARE_TARGET, target);
        activity.startActivity(intent);
        // The listener hears onComplete as soon as the Intent starts. The QQ SDK instead reports a
        // share's outcome only after QQ returns to the activity and onActivityResultData passes
        // the result on.
        if (listener != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("target", target);
            } catch (JSONException e) {
                // a constant key and value cannot fail
            }
            listener.onComplete(response);
        }
    }

    /**
     * An extra of any type as a string (QQ may send numbers as numbers), or null.
     */
    @SuppressWarnings("deprecation")
    private static String extraString(Bundle extras, String key) {
        Object value = extras.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
