// Stand-in for YouLiangBao (优量宝) SDK's com.wannuosili.sdk.WNAdSdk: initialises with any config;
// its manager serves plain reward videos (see WNAdManager and stubs/standin/AdStandIn).
package com.wannuosili.sdk;

public class WNAdSdk {
    private static final WNAdManager MANAGER = new WNAdManager();

    public static void initialize(WNAdConfig adConfig) {
    }

    public static WNAdManager getAdManager() {
        return MANAGER;
    }
}
