/*
 * Plugs the ShanHu SDK in as an ad module. init starts ShanHu with the application context and
 * reports OK or an init failure. Config changes are only written to the detail log. createWorker
 * returns a CoralADWorker for app-download requests and null for any other type, which ADLoader
 * turns into an onAdFailed error.
 */
package com.tz.sdk.module;

import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.engine.ADEngineConfig;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.module.ADModuleError;
import com.tz.sdk.core.module.IADModule;
import com.tz.sdk.core.utils.LogUtil;

import java.util.Map;

import app.reward.loader.CoralADWorker;

/**
 * The coral module (ADSource.CORAL): starts the ShanHu ad SDK and loads its app-download ads.
 */
public final class CoralModule implements IADModule {

    @Override
    public ADModuleError init(Context context, ADEngineConfig config) {
        try {
            ShanHuAD.init(context.getApplicationContext());
            return ADModuleError.MODULE_OK;
        } catch (RuntimeException e) {
            LogUtil.error("TZSDK_CoralModule_init", String.valueOf(e), false);
            return ADModuleError.MODULE_INIT_FAILED;
        }
    }

    @Override
    public void onConfigChanged(ADEngineConfig config) {
        LogUtil.debug("TZSDK_CoralModule_onConfigChanged", String.valueOf(config), true);
    }

    @Override
    public BaseWorker<?, CoralADListener> createWorker(Context context, ADType type, int count, Map<String, Object> ext) {
        return type == ADType.APP_DOWNLOAD ? new CoralADWorker(context, type, count) : null;
    }
}
