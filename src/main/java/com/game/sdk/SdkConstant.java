package com.game.sdk;

/**
 * Values shared by every request the SDK sends.
 */
public class SdkConstant {
    /**
     * One fixed value for every request that reads it, so changing it changes them all.
     */
    public static final String FROM = "3";

    /**
     * The token of the logged-in user; empty until a login succeeds.
     */
    public static String userToken = "";
}
