package com.game.sdk.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the context's package.
 */
public class ResUtils {
    public static int getResId(Context context, String type, String name) {
        // Returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * ref is "R.type.name", e.g. "R.id.login".
     */
    public static int getResId(Context context, String ref) {
        String[] parts = ref.split("\\.");
        // ref must have at least three dot-separated parts, or this throws. For example,
        // "R.id.login" gives type "id" and name "login".
        return getResId(context, parts[1], parts[2]);
    }
}
