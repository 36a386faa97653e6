/*
 * Stand-in for the RxVolley HTTP library's com.kymjs.rxvolley.RxVolley: only the form POST the SDK
 * uses. A small real client: HttpURLConnection on a worker thread, the answer handed back on the
 * main looper.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RxVolley {
    private static final int TIMEOUT_MS = 10000;

    /**
     * POSTs the params as a URL-encoded form. onPreStart runs at once on the caller's thread; the
     * request runs on a worker thread; then, on the main looper, onSuccess(body) for HTTP 200 or
     * onFailure(status or -1, message) otherwise, and onFinish last.
     */
    public static void post(final String url, final HttpParams params, final HttpCallback callback) {
        callback.onPreStart();
        final String form = params.getUrlParams().toString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body = null;
                String message = null;
                HttpURLConnection conn = null;
                try {
                    byte[] out = form.getBytes("UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setFixedLengthStreamingMode(out.length);
                    OutputStream os = conn.getOutputStream();
                    os.write(out);
                    os.close();
                    code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = readAll(conn.getInputStream());
                    } else {
                        message = conn.getResponseMessage();
                        if (message == null) {
                            message = "HTTP " + code;
                        }
                    }
                } catch (IOException e) {
                    code = -1;
                    message = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int finalCode = code;
                final String finalBody = body;
                final String finalMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalBody != null) {
                            callback.onSuccess(finalBody);
                        } else {
                            callback.onFailure(finalCode, finalMessage);
                        }
                        callback.onFinish();
                    }
                });
            }
        }, "RxVolley-post").start();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
