/*
 * Setter-only holder for a mobile login by SMS code: the mobile number, the code, a password and
 * the SMS type string.
 */
package com.game.sdk.domain;

/**
 * Mobile login request with an SMS code.
 */
public class LoginMobileCodeBean {
    private String mobile;
    private String smscode;
    private String password;
    private String smstype;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmstype(String smstype) {
        this.smstype = smstype;
    }
}
