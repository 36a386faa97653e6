package com.game.sdk.domain;

/**
 * Register result data, Gson-parsed from the decoded answer.
 */
public class RegisterResultBean {
    /**
     * Fields missing from the answer stay null. Unlike the login result, this one carries no
     * username.
     */
    private String mem_id;
    private String cp_user_token;
    private String notice;

    public String getMem_id() {
        return mem_id;
    }

    public String getCp_user_token() {
        return cp_user_token;
    }

    public String getNotice() {
        return notice;
    }
}
