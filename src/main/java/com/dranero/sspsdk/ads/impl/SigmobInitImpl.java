/*
 * Starts the Sigmob SDK once per process from a combined "id_key" string, splitting it into the
 * two values the SDK options take; empty input is ignored and any exception is printed rather than
 * thrown.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.content.Context;

import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class SigmobInitImpl implements IAdInterfaceInit {
    private final String TAG = "SigmobInitImpl";
    /**
     * Static, so the guard holds across all instances; it is set before parsing, so later calls
     * return early even if this one did not start the SDK.
     */
    private static boolean isInit = false;
    @Override
    public void initSdk(Context context, String appId) {
        try {
            if (StringUtils.isEmpty(appId)) {
                return;
            }
            LogUtil2.log(TAG, "初始化 SigmobInitImpl"+" isInit:"+isInit+" appId:"+appId);
            if(isInit){
                return;
            }
            isInit = true;
            // appId 格式为 "账户Id_账户Key"
            if (!StringUtils.isEmpty(appId) && appId.contains("_")) {
                // For example, "123_abc" gives id "123" and key "abc"; anything after a second
                // underscore is ignored.
                String[] split = appId.split("_");
                String sigmobAppId = split[0];
                String sigmobAppKey = split[1];
                WindAds windAds = WindAds.sharedAds();
                LogUtil2.log(TAG, "初始化 SigmobInitImpl-----------========");
                windAds.startWithOptions(context, new WindAdOptions(sigmobAppId, sigmobAppKey));
                LogUtil2.log(TAG, "初始化 SigmobInitImpl========---------------");

            }
            LogUtil2.log(TAG, "初始化 SigmobInitImpl完成");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
