/*
 * Stand-in for RxVolley's com.kymjs.rxvolley.client.HttpParams: the form fields of a request,
 * kept in the order they were put and written as a URL-encoded (UTF-8) form body.
 */
package com.kymjs.rxvolley.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    /**
     * Adds a form field; putting the same key again replaces its value.
     */
    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    /**
     * The fields as "k=v&k2=v2", keys and values URL-encoded in UTF-8; a null value is sent empty.
     */
    public StringBuilder getUrlParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb;
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
