/*
 * Initialises the Cbx library once per process. A static flag is set before any work, so later
 * calls return at once even when the first call had an empty appId or threw. appId must parse with
 * Integer.valueOf; a failure to parse is caught and logged.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.content.Context;

import com.obvenix.cbxlib.BxCore;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;

public class CbxInitImpl implements IAdInterfaceInit {
    private final String TAG = "CbxInitImpl";

    /**
     * Static, so the guard covers every instance.
     */
    private static boolean isInit;

    @Override
    public void initSdk(Context mContext, String appId) {
        if (isInit) {
            return;
        }
        isInit = true;

        try {
            LogUtil2.debug(TAG, "cbx准备初始化 appId=" + appId);
            if (!StringUtils.isEmpty(appId)) {
                BxCore.instance().install(mContext);
                BxCore.instance().initBx(mContext, Integer.valueOf(appId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error(TAG, "cbx准备初始化 出现问题：" + e.toString());
        }

    }
}
