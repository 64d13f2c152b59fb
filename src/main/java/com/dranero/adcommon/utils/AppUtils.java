package com.dranero.adcommon.utils;

import android.content.Context;

/**
 * Facts about the host app.
 */
public class AppUtils {

    /** The app's package name, or "" without a context. */
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
