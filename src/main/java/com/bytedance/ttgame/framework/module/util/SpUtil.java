/*
 * Reads and writes boolean flags in the private gsdk_sp preferences file.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

/** Boolean switches of the SDK kept in its own shared preferences. */
public final class SpUtil {
    private static final String FILE = "gsdk_sp";

    private SpUtil() {
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate read sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedPreferences(String key, Context context, boolean defaultValue) {
        // defaultValue is returned only when the key was never stored.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
