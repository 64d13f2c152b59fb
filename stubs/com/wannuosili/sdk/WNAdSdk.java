// Stand-in for YouLiangBao (优量宝) SDK's com.wannuosili.sdk.WNAdSdk: records the config; its
// manager serves plain reward videos (see WNAdManager and stubs/standin/AdStandIn).
package com.wannuosili.sdk;

public class WNAdSdk {
    private static final WNAdManager MANAGER = new WNAdManager();
    private static WNAdConfig config;

    public static void initialize(WNAdConfig adConfig) {
        config = adConfig;
    }

    public static WNAdManager getAdManager() {
        return MANAGER;
    }

    public static WNAdConfig getConfig() {
        return config;
    }
}
