// Stand-in for ByteDance Pangle (穿山甲) SDK's com.bytedance.sdk.openadsdk.TTAdSdk: starts with any
// config; its manager serves plain ads (see TTAdNative and stubs/standin/AdStandIn).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void init(Context context, TTAdConfig adConfig) {
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
    }
}
