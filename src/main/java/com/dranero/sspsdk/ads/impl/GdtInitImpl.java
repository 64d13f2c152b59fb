/*
 * Initialises the GDT ad manager with the given app id on every call, with no once-only guard, and
 * logs before and after. Any exception is printed and swallowed, so callers never see a failure.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.content.Context;

import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;
import com.qq.e.comm.managers.GDTADManager;

public class GdtInitImpl implements IAdInterfaceInit {
    private static final String TAG = "GdtInitImpl";

    @Override
    public void initSdk(Context mContext, String appId) {
        try {
            LogUtil2.debug(TAG, "gdt初始化开始-------------》   appId：" + appId);
            // The appId string is passed as is; no empty check is done before the call.
            GDTADManager.getInstance().initWith(mContext, appId);
            LogUtil2.debug(TAG, "gdt初始化完成《-------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
