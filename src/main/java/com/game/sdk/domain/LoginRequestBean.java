/*
 * Setter-only holder of the user name and password for an account login.
 */
package com.game.sdk.domain;

/**
 * Account login request.
 */
public class LoginRequestBean {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
