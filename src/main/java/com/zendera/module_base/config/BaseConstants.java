/*
 * Holds the app's base API address and web page links, and acts as the callback the base module
 * queries for the context, API address, user, token and debug flag. init stores the Application in
 * a static field, then hands a new instance to BaseManager and calls bind. Every instance
 * therefore reads the same shared context. User and token calls delegate to UserManager.
 */
package com.zendera.module_base.config;

import android.app.Application;

import com.zendera.module_base.base.IUser;
import com.zendera.module_base.manager.user.UserManager;
import com.zendera.module_base.utils.MultiChannelSharedUtil;

public class BaseConstants implements BaseModuleCallBack {

    /**
     应用上下文
     */
    private static Application mApplication;
    /**
     * 上线记得修改log开关
     */
    public static final boolean isDebug = false;

    // The API address is a setting: the system property api.baseUrl (read when this class loads), e.g.
    // "http://127.0.0.1:PORT/" for the stand-in server; the placeholder host otherwise.
    public static String BaseUrl = System.getProperty("api.baseUrl", "https://api.example");
    public static String TASK_URL_BASE = "https://tasks.example";
    public static String GameUrl = TASK_URL_BASE;

    /**
     * Each link is concatenated once, when the class loads, so reassigning TASK_URL_BASE later
     * leaves these links and GameUrl unchanged.
     */
    public static String USER_AGREEMENT = TASK_URL_BASE + "/#/xftgx/CostAgreement";
    public static String USER_PRIVACY = TASK_URL_BASE + "/#/xftgx/privacy_agreement";
    public static String CLOUD_AGREEMENT = TASK_URL_BASE + "/#/CostAgreement";
    public static String INVITE_RULER = TASK_URL_BASE + "/#/xftgx/invitationRule0";
    public static String PLAY_RULER = TASK_URL_BASE + "/#/xftgx/invitationRule";


    /**
     * 初始化
     */
    public static void init(Application application) {
        BaseConstants.mApplication = application;
        BaseManager.INSTANCE.init(new BaseConstants());
        BaseManager.INSTANCE.bind();

    }

    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    @Override
    public String getBaseUrl() {
        // With isDebug fixed to false this returns BaseUrl directly; when true, a value saved
        // under BASE_API_URL through MultiChannelSharedUtil overrides it, falling back to BaseUrl.
        if (isDebug()) {
            return (String) MultiChannelSharedUtil.getParam(getApplicationContext(), "BASE_API_URL", BaseUrl);
        } else {
            return BaseUrl;
        }
    }

    @Override
    public IUser getUserInfo() {
        return UserManager.INSTANCE.getUserInfo();
    }

    @Override
    public String getToken() {
        return UserManager.INSTANCE.getToken();
    }


    @Override
    public boolean isDebug() {
        return isDebug;
    }
}
