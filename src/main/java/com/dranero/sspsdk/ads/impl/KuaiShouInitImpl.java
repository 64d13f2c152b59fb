/*
 * Starts KsAdSDK with the given app id and the host package name as the app name. Notifications
 * are on, and debug mode follows SdkApi.isDebug().
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.SdkApi;
import ssp.sdk.core.log.LogUtil2;

import android.content.Context;

import com.dranero.adcommon.utils.AppUtils;
import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

public class KuaiShouInitImpl implements IAdInterfaceInit {

    private static final String TAG = "KuaiShouInitImpl";

    @Override
    public void initSdk(Context context, String appId) {
        try {
            LogUtil2.debug(TAG, "快手初始化");
            String appName = AppUtils.getPackageName(context);
            KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).appName(appName).showNotification(true).debug(SdkApi.isDebug()).build());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
