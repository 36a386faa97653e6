/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.UserInfo: answers the signed-in user's
 * profile from the one the QQ auth result carried.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Posts on the main looper onComplete with a JSONObject of "nickname", "figureurl_qq_1" and
     * "figureurl" from the token's profile, or onError when the token has no profile.
     */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = token == null ? null : token.getProfile();
        // This answers from the kept profile, unlike the QQ SDK, which fetches the user info from
        // QQ's server.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(new UiError(-1, "no user info", "the QQ auth result carried no profile"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("nickname", profile.optString("nickname", ""));
                    info.put("figureurl_qq_1", profile.optString("figureurl_qq_1", ""));
                    info.put("figureurl", profile.optString("figureurl", ""));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, "bad user info", e.getMessage()));
                    return;
                }
                listener.onComplete(info);
            }
        });
    }
}
