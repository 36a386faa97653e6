package com.game.sdk.domain;

/**
 * SMS code request; smstype 1 is register, 2 is login.
 */
public class SmsSendRequestBean {
    /**
     * The field names are the request's JSON keys.
     */
    private String mobile;
    private String smstype;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmstype(String smstype) {
        this.smstype = smstype;
    }
}
