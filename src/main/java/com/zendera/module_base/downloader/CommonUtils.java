/*
 * Answers questions about processes and installed packages through the system services a Context
 * reaches, keeping no state. The current process name comes from matching this pid in the
 * running-process list. Whether a package is installed comes from a PackageManager lookup. An app
 * is opened through its launcher intent.
 */
package com.zendera.module_base.downloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Process and installed-app helpers.
 */
public class CommonUtils {

    /**
     * Name of the process this runs in, or null when it cannot be found.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list gives null here rather than a
        // NullPointerException in the loop.
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            if (p.pid == pid) {
                return p.processName;
            }
        }
        return null;
    }

    /**
     * True only when PackageManager finds the package: null or empty names are rejected before the
     * lookup, and NameNotFoundException becomes false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launcher screen; nothing happens when it has none.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed because the context may be an Application rather than an Activity,
        // and starting an activity from a non-activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
