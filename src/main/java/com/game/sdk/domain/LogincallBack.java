/*
 * Success result handed to the game's login listener, with public fields for the member id, user
 * token and user name.
 */
package com.game.sdk.domain;

/**
 * What the game's login listener receives on success.
 */
public class LogincallBack {
    public String mem_id;
    public String user_token;
    public String username;

    /**
     * Takes the token before the member id, the reverse of the two-argument form.
     */
    public LogincallBack(String user_token, String mem_id, String username) {
        this.user_token = user_token;
        this.mem_id = mem_id;
        this.username = username;
    }

    /**
     * Leaves username null.
     */
    public LogincallBack(String mem_id, String user_token) {
        this.mem_id = mem_id;
        this.user_token = user_token;
    }
}
