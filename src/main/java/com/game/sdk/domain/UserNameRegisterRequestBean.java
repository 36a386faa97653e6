/*
 * Setter-only holder of the user name and password for a registration by user name.
 */
package com.game.sdk.domain;

/**
 * User-name register request.
 */
public class UserNameRegisterRequestBean {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
