package com.game.sdk.data;

import com.game.sdk.SdkConstant;

/**
 * Keeps the user token where later requests read it (SdkConstant.userToken).
 */
public class TokenStore {
    /**
     * This overwrites any earlier token. WebRequestBean reads the token when it is built, not
     * later.
     */
    public static void saveToken(String token) {
        SdkConstant.userToken = token;
    }
}
