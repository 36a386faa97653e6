/*
 * Setter-only holder for a third-party login. It combines the SDK's own identifiers (app_id,
 * client_id, from, user_token, device_id, userua) with the values from the other side (openid,
 * access_token, userfrom, nickname, head_img). Every field is a string, and none can be read back
 * through this class.
 */
package com.game.sdk.domain;

/**
 * Third-party login request, sent to the login URL with userfrom and openid.
 */
public class ThirdLoginRequestBean {
    private String app_id;
    private String client_id;
    private String from;
    private String user_token;
    private String device_id;
    private String userua;
    private String openid;
    private String access_token;
    private String userfrom;
    private String nickname;
    private String head_img;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setUserua(String userua) {
        this.userua = userua;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUserfrom(String userfrom) {
        this.userfrom = userfrom;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
