/*
 * Singleton that copies device facts into the shared SdkEnv: the screen width into a static field,
 * and the package, OS, model and screen size into clientInfo, to which BxCore.initBx later adds
 * appId. init is synchronized so that concurrent calls don't interleave their writes. A null
 * context changes nothing.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** Fills SdkEnv from the device. */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context ctx) {
        if (ctx == null) return;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        SdkEnv.screenWidth = dm.widthPixels;
        try {
            SdkEnv.clientInfo.put("pkg", ctx.getPackageName());
            SdkEnv.clientInfo.put("os", "android");
            SdkEnv.clientInfo.put("osVersion", Build.VERSION.RELEASE);
            SdkEnv.clientInfo.put("model", Build.MODEL);
            SdkEnv.clientInfo.put("screenWidth", dm.widthPixels);
            SdkEnv.clientInfo.put("screenHeight", dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
