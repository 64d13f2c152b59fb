/*
 * Stand-in for: Umeng common SDK start-up (com.umeng.commonsdk.UMConfigure), which no registry serves.
 * Called members only (UMInitAndPushHelper, BaseManager): init remembers the key and channel, nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean logEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
