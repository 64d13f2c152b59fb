/*
 * Configures OnewaySdk with the app id at most once per process. The static isInit flag is flipped
 * before the try, so later calls return at once even if the first configure threw. Debug mode is
 * then switched on unconditionally.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.content.Context;

import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.Ad.OnewaySdk;

public class OneWayInitImpl implements IAdInterfaceInit {

    private final String TAG = "OneWayInitImpl";

    private static AtomicBoolean isInit = new AtomicBoolean(false);

    @Override
    public void initSdk(Context context, String appId) {
        if (!isInit.compareAndSet(false,true))return;
        try {
            LogUtil2.debug(TAG, "OneWayInitImpl initSdk  初始化 isInit="+isInit);
            OnewaySdk.configure(context, appId);
            OnewaySdk.setDebugMode(true);
            LogUtil2.debug(TAG, "OneWayInitImpl initSdk  初始化方法调用顺利完成");
        } catch (Exception e) {
            // The exception is printed and logged, then swallowed.
            e.printStackTrace();
            LogUtil2.error(TAG, "OneWayInitImpl initSdk  初始化异常信息  " + e.toString());
        }
    }

}
