package com.zendera.module_base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.zendera.module_base.config.BaseManager;
import com.zendera.module_base.net.Constant;

/**
 * Facts about this app: its channel, process, build type, notification setting.
 */
public class AppUtils {

    /** Channel of a build that declares none. */
    public static final String DEFAULT_CHANNEL = "default";

    private static String channel;

    /**
     * The channel of this build (see {@link #getAppChannel(Context)}), through the base module's context.
     */
    public static String getAppChannel() {
        return getAppChannel(BaseManager.INSTANCE.getApplicationContext());
    }

    /**
     * The manifest meta-data UMENG_CHANNEL of the application, or "default" when there is none.
     */
    public static String getAppChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                Object v = meta.get(Constant.CHANNEL_KEY);
                value = v == null ? null : v.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        return channel;
    }

    /**
     * Whether this runs in the app's main process (its name is the package name).
     */
    public static boolean isMainProgress(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                if (p.pid == pid) {
                    return context.getPackageName().equals(p.processName);
                }
            }
        }
        // Unknown: treated as the main process, so start-up is not skipped.
        return true;
    }

    /**
     * Whether this is a debuggable build.
     */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The package name of the APK file at path, or null when it is not a readable APK.
     */
    public static String getApkPackageName(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }
}
