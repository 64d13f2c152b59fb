/*
 * Stand-in for: the Tencent X5 browser core loader (com.tencent.smtt.sdk.QbSdk), which no registry serves.
 * Called members only (GameApplication, BaseManager). There is no X5 core to download or load: the settings and the
 * listener are kept, nothing is downloaded (so the TbsListener never fires), and preInit / initX5Environment answer at
 * once, on the caller's thread, onCoreInitFinished and then onViewInitFinished(false) (the system WebView is used).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static final Map<String, Object> settings = new HashMap<>();
    private static boolean downloadWithoutWifi;
    private static TbsListener tbsListener;

    public static synchronized void initTbsSettings(Map<String, Object> map) {
        if (map != null) settings.putAll(map);
    }

    public static void setDownloadWithoutWifi(boolean allow) {
        downloadWithoutWifi = allow;
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void preInit(Context context, PreInitCallback callback) {
        finish(callback);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        finish(callback);
    }

    private static void finish(PreInitCallback callback) {
        if (callback == null) return;
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
