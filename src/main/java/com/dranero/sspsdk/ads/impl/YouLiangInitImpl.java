/*
 * Sets up the WNAdSdk once per process with the given app id and context and debug turned off; any
 * later call only logs and returns.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.content.Context;

import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;
import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;

public class YouLiangInitImpl implements IAdInterfaceInit {
    private final String TAG = "YouLiangInitImpl";

    /**
     * Static, so the once-only check holds across every instance in the process.
     */
    private static boolean isInit = false;

    @Override
    public void initSdk(Context context,String initId) {
        // Exceptions from initialization are logged with their stack trace and not rethrown, so
        // the caller carries on.
        try {
            LogUtil2.i(TAG, "初始化 isInit:" + isInit+"  appId:"+initId);
            if (isInit) {
                return;
            }
            isInit = true;
            WNAdSdk.initialize(new WNAdConfig.Builder()
                    .setAppId(initId)
                    .setDebug(false)
                    .setContext(context)
                    .build());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.e(TAG, "初始化：" + StringUtils.getStackTrace(e));
        }
    }

    public YouLiangInitImpl() {

    }

}
