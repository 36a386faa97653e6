/*
 * Getter-only login result: member id, user name, the user token for the game and a notice text.
 * Nothing here sets them.
 */
package com.game.sdk.domain;

/**
 * Login result data, Gson-parsed from the decoded answer.
 */
public class LoginResultBean {
    private String mem_id;
    private String mem_username;
    private String cp_user_token;
    private String notice;

    public String getMem_id() {
        return mem_id;
    }

    public String getMem_username() {
        return mem_username;
    }

    public String getCp_user_token() {
        return cp_user_token;
    }

    public String getNotice() {
        return notice;
    }
}
