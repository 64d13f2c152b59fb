// Stand-in for Tencent GDT (优量汇) SDK's com.qq.e.comm.managers.GDTADManager: records the app id
// it is started with; see stubs/standin/AdStandIn for how the stand-in ad service behaves.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return appId != null && !appId.isEmpty();
    }

    public String getAppId() {
        return appId;
    }
}
