/*
 * Stand-in for the Weibo SDK 4's com.sina.weibo.sdk.auth.WbConnectErrorMessage: why an
 * authorization failed, as the Weibo app reported it.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
