package com.tz.sdk.core.utils;

import android.util.Log;

/**
 * SDK log. Nothing is printed with log off; detail messages (detail = true) only with verbose on.
 * The flags are set by ADEngineConfig.Builder.build().
 */
public final class LogUtil {
    public static volatile boolean log = true;
    public static volatile boolean verbose = false;

    public static void debug(String tag, String msg, boolean detail) {
        if (log && (verbose || !detail)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, boolean detail) {
        if (log && (verbose || !detail)) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
