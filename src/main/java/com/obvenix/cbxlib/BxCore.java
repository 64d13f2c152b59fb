package com.obvenix.cbxlib;

import android.content.Context;

import com.obvenix.cbxlib.ad.AdManager;
import com.obvenix.cbxlib.ad.SdkEnv;
import com.obvenix.cbxlib.ad.config.AdConfig;

/**
 * Entry of the cbx ad library: install gives it the device facts, initBx the app's cbx id, which
 * every ad request then carries in its client info.
 */
public class BxCore {

    private static final BxCore INSTANCE = new BxCore();

    private BxCore() {
    }

    public static BxCore instance() {
        return INSTANCE;
    }

    public void install(Context context) {
        Context app = context.getApplicationContext();
        AdManager.getInstance().init(app != null ? app : context);
    }

    public void initBx(Context context, int appId) {
        try {
            SdkEnv.clientInfo.put("appId", appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The OPPO native SDK ships inside the library and needs no set-up of its own.
        AdConfig.isOppoInit = true;
    }
}
