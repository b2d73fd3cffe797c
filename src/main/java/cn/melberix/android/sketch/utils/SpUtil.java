/*
 * Stores booleans in one private preferences file; apply writes in the background, and a missing
 * key reads as false.
 */
package cn.melberix.android.sketch.utils;

import android.content.Context;

public class SpUtil {
    private static final String NAME = "melberix_sketch";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanDefaultFalse(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
