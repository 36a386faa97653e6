/*
 * Stand-in for the Weibo SDK 4's com.sina.weibo.sdk.auth.WbAuthListener: the outcome of an
 * SsoHandler authorization.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
