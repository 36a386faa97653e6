/*
 * Stand-in for the Weibo SDK 4's com.sina.weibo.sdk.auth.WbConnectErrorMessage: why an
 * authorization failed, as the Weibo app reported it.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * The error code the Weibo app sent, or null when it sent none.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
