/*
 * Stand-in for the Weibo SDK 4's com.sina.weibo.sdk.auth.Oauth2AccessToken: the access token and
 * user id the Weibo app granted, with the moment the token expires.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;
    private final long expiresTime;

    /**
     * @param expiresTime the expiry as epoch milliseconds
     */
    public Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The expiry as epoch milliseconds.
     */
    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * True when there is a non-empty token that has not expired yet.
     */
    public boolean isSessionValid() {
        return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
    }
}
