package com.obvenix.cbxlib.ad.util;

import android.graphics.Rect;
import android.view.View;

/** Whether an ad view is on screen enough to count as seen. */
public final class ExposureChecker {

    private ExposureChecker() {
    }

    /**
     * True when the view is shown and at least minPercent of its area is visible on screen;
     * with needWindowFocus its window must also have focus.
     */
    public static boolean isExposed(View view, int minPercent, boolean needWindowFocus) {
        if (view == null || !view.isShown()) return false;
        if (needWindowFocus && !view.hasWindowFocus()) return false;
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0) return false;
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) return false;
        long shown = (long) visible.width() * visible.height();
        return shown * 100 >= area * minPercent;
    }
}
