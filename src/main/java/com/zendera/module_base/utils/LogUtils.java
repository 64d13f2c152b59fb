/*
 * Forwards to android.util.Log, reading BaseConstants.isDebug on every debug and info call.
 */
package com.zendera.module_base.utils;

import android.util.Log;

import com.zendera.module_base.config.BaseConstants;

/**
 * Logcat; debug and info lines only in debug builds, warnings always.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (BaseConstants.isDebug) {
            // String.valueOf turns a null message into "null", because Log throws on a null
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BaseConstants.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
