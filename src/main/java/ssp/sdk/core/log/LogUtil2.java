/*
 * Every logging method ends in one of four level methods, and each writes to android.util.Log only
 * while openLog is true. The short names and the Class overloads only pick the level and the tag.
 */
package ssp.sdk.core.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The ad SDK's logger: one switch for every log line of the SDK. Off until setOpenLog(true), or until
 * init finds a debuggable app and no explicit setOpenLog was made.
 */
public class LogUtil2 {

    /**
     * Volatile, so a switch made on one thread is seen by logging on any other.
     */
    private static volatile boolean openLog = false;
    /**
     * Marks an explicit setOpenLog, so a later init no longer overrides the caller's choice.
     */
    private static volatile boolean openLogSet = false;

    public static void init(Context context) {
        if (!openLogSet && context != null) {
            // A debuggable build with no earlier setOpenLog turns logging on, and a non-debuggable
            // build turns it off.
            openLog = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static void setOpenLog(boolean isOpenLog) {
        openLogSet = true;
        openLog = isOpenLog;
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        if (openLog) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (openLog) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (openLog) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (openLog) Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(Class<?> cls, String msg) {
        debug(cls.getSimpleName(), msg);
    }

    public static void infoForClass(Class<?> cls, String msg) {
        info(cls.getSimpleName(), msg);
    }
}
