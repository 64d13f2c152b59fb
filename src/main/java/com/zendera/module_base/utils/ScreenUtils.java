/*
 * Reads the display's real pixel width and converts dp to px with the density of the given
 * context's resources.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtils {

    /**
     * Full width of the display in px, system bars included.
     */
    public static int getScreenRealWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        }
        // With no window manager it falls back to the resource metrics, whose width may not
        // include the system bars.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 +
        // 0.5, so 28 px.
        return (int) (dp * density + 0.5f);
    }
}
