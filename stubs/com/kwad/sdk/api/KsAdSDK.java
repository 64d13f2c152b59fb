// Stand-in for Kuaishou (快手联盟) SDK's com.kwad.sdk.api.KsAdSDK: init takes any config; the load
// manager serves plain ads (see KsLoadManager and stubs/standin/AdStandIn).
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig sdkConfig) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
