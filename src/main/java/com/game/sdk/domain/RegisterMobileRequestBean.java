/*
 * Setter-only holder for a mobile registration: mobile number, password, SMS code and SMS type.
 */
package com.game.sdk.domain;

/**
 * Mobile register request.
 */
public class RegisterMobileRequestBean {
    private String mobile;
    private String password;
    private String smscode;
    private String smstype;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setSmstype(String smstype) {
        this.smstype = smstype;
    }
}
