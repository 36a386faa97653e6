/*
 * Describes the player's game role, which each pay order carries as CustomPayParam.roleinfo. Its
 * field names therefore become the keys of the nested role object when the order is serialised.
 * The game sets every field through setters, and none can be read back here. Times, level, VIP,
 * ids and names are strings; only the role balance is a number.
 */
package com.game.sdk.domain;

/**
 * The game role that every order carries.
 */
public class RoleInfo {
    private String rolelevel_ctime;
    private String rolelevel_mtime;
    private String party_name;
    /**
     * A float, serialised as a JSON number rather than a string.
     */
    private float role_balence;
    private String role_id;
    private String role_level;
    private String role_name;
    private String role_vip;
    private String server_id;
    private String server_name;

    public void setRolelevel_ctime(String rolelevel_ctime) {
        this.rolelevel_ctime = rolelevel_ctime;
    }

    public void setRolelevel_mtime(String rolelevel_mtime) {
        this.rolelevel_mtime = rolelevel_mtime;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public void setRole_balence(float role_balence) {
        this.role_balence = role_balence;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
