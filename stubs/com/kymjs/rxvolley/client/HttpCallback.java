/*
 * Stand-in for RxVolley's com.kymjs.rxvolley.client.HttpCallback: the callbacks of one request,
 * each empty here and overridden by the caller. RxVolley.post calls onPreStart on the caller's
 * thread, then onSuccess or onFailure and finally onFinish on the main looper.
 */
package com.kymjs.rxvolley.client;

public class HttpCallback {

    public void onPreStart() {
    }

    /**
     * @param t the response body of an HTTP 200 answer
     */
    public void onSuccess(String t) {
    }

    /**
     * @param errorNo the HTTP status code, or -1 when no answer came (connection or I/O error)
     * @param strMsg  the status message or the error's description
     */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
