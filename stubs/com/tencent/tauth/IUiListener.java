/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener: the outcome of a QQ request
 * (login, user info, share).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
