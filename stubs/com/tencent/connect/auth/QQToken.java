/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQToken: the openid and access token
 * of a QQ session, carrying the profile the QQ auth result brought for that openid (read by
 * UserInfo).
 */
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    private final String openId;
    private final String accessToken;
    private final JSONObject profile;

    /**
     * @param profile the user's profile ("nickname", "figureurl_qq_1", "figureurl"), or null
     */
    public QQToken(String openId, String accessToken, JSONObject profile) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.profile = profile;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The profile the QQ auth result carried for this openid, or null when there was none.
     */
    public JSONObject getProfile() {
        return profile;
    }
}
