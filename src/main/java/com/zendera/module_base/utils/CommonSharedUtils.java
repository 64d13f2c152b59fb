/*
 * Reads and writes single boolean and string values in one private SharedPreferences file, which
 * is looked up by name on every call.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed app settings (SharedPreferences "common_shared").
 */
public class CommonSharedUtils {

    private static final String FILE_NAME = "common_shared";

    private static SharedPreferences prefs(Context context) {
        // Android caches SharedPreferences per name within a process, so looking it up on each
        // call reuses the same instance.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Apply writes to disk asynchronously, but a read right after already sees the new value
        // in memory.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
