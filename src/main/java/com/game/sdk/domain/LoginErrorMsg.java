package com.game.sdk.domain;

/**
 * What the game's login listener receives when login fails or is cancelled.
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    /**
     * Code and message exactly as the failure gave them.
     */
    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
