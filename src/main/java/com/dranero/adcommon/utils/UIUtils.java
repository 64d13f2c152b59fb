package com.dranero.adcommon.utils;

import android.content.Context;

/**
 * Window facts for laying out ads.
 */
public class UIUtils {

    /** Height of the status bar in px, from the framework dimension; 0 when there is none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
