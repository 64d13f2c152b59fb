package com.dranero.adcommon.utils;

import android.animation.ValueAnimator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Keeps animations running when the developer option "animator duration scale" is off (0), which
 * would otherwise make every animator finish at once.
 */
public class ValueAnimatorUtils {

    /**
     * Sets the process-wide animator duration scale back to 1 if it is 0. Uses the hidden
     * ValueAnimator.setDurationScale (or its field); when neither is reachable nothing changes.
     */
    public static void resetDurationScale() {
        try {
            Method get = ValueAnimator.class.getMethod("getDurationScale");
            float scale = (Float) get.invoke(null);
            if (scale != 0f) {
                return;
            }
        } catch (Throwable ignored) {
            // no public getter: set it unconditionally below
        }
        try {
            Method set = ValueAnimator.class.getDeclaredMethod("setDurationScale", float.class);
            set.setAccessible(true);
            set.invoke(null, 1f);
            return;
        } catch (Throwable ignored) {
            // try the field
        }
        try {
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            field.setFloat(null, 1f);
        } catch (Throwable ignored) {
            // not reachable on this runtime
        }
    }
}
