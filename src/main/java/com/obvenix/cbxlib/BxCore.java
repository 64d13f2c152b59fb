package com.obvenix.cbxlib;

import android.content.Context;

import com.obvenix.cbxlib.ad.AdManager;
import com.obvenix.cbxlib.ad.SdkEnv;
import com.obvenix.cbxlib.ad.config.AdConfig;

/**
 * Entry of the cbx ad library: install binds it to the app, initBx gives it the app's cbx id, which
 * every ad request then carries in its client info.
 */
public class BxCore {

    private static final BxCore INSTANCE = new BxCore();

    private Context appContext;
    private int appId;
    private boolean inited;

    private BxCore() {
    }

    public static BxCore instance() {
        return INSTANCE;
    }

    public void install(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        AdManager.getInstance().init(appContext);
    }

    public void initBx(Context context, int appId) {
        if (appContext == null) {
            install(context);
        }
        this.appId = appId;
        try {
            SdkEnv.clientInfo.put("appId", appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The OPPO native SDK ships inside the library and needs no set-up of its own.
        AdConfig.isOppoInit = true;
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public int getAppId() {
        return appId;
    }

    public Context getContext() {
        return appContext;
    }
}
