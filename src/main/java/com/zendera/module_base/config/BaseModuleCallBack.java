package com.zendera.module_base.config;

import android.app.Application;

import com.zendera.module_base.base.IUser;

/**
 * What the host app hands the base module (BaseManager.init): its Application, the API address,
 * the signed-in user and token, and the debug flag.
 */
public interface BaseModuleCallBack {

    Application getApplicationContext();

    String getBaseUrl();

    IUser getUserInfo();

    String getToken();

    boolean isDebug();
}
