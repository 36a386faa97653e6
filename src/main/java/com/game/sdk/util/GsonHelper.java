package com.game.sdk.util;

import com.google.gson.Gson;

/**
 * One shared Gson for request and answer beans.
 */
public class GsonHelper {
    /**
     * Gson instances can be shared across threads, so this one serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
