package com.game.sdk.http;

import com.kymjs.rxvolley.client.HttpParams;

import java.security.SecureRandom;

/**
 * Builds the two request fields: "data", the request JSON, and "authkey", a fresh random key of
 * 16 letters and digits that the platform encodes its answer with.
 */
public class HttpParamsBuild {
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int KEY_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private String authkey;
    private HttpParams httpParams;

    /**
     * Each instance draws its own key. Give the callback the getAuthkey() of the same instance
     * whose params are posted, or the answer cannot be decoded.
     */
    public HttpParamsBuild(String json) {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            // There are 62 characters, so nextInt gives an index from 0 to 61.
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        authkey = sb.toString();
        httpParams = new HttpParams();
        httpParams.put("data", json);
        httpParams.put("authkey", authkey);
    }

    public String getAuthkey() {
        return authkey;
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }
}
