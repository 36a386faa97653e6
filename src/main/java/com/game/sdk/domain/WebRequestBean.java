package com.game.sdk.domain;

import com.game.sdk.SdkConstant;

/**
 * Parameters posted to the platform's web pages: the current user token.
 */
public class WebRequestBean {
    /**
     * Read once, when the bean is made. A login after that does not change a bean that already
     * exists.
     */
    private String user_token = SdkConstant.userToken;
}
