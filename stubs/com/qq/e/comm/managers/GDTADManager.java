// Stand-in for Tencent GDT (优量汇) SDK's com.qq.e.comm.managers.GDTADManager: starts with an app
// id; see stubs/standin/AdStandIn for how the stand-in ad service behaves.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return appId != null && !appId.isEmpty();
    }
}
