/*
 * Sets up the Umeng analytics SDK and the share-platform keys, and reads a stored device token.
 * umInit fills channelId from AppUtils when it is empty, then passes it with the keys to
 * UMConfigure.init, switches logging and selects automatic page collection. getDeviceToken reads
 * the stored value on first use and caches it in the instance.
 */
package com.zendera.module_base.listener.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.zendera.module_base.config.SdkAccount;
import com.zendera.module_base.utils.AppUtils;
import com.zendera.module_base.utils.MultiChannelSharedUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UMInitAndPushHelper {

    public static final String USER_ALIAS = "user";
    private String channelId;
    private static final String KEY_DEVICE_TOKEN = "key_device_token";

    private  String deviceToken;


    /**
     * 默认初始化
     *
     * @param context
     * @param key
     * @param pushKey
     * @param debug   log日志
     */
    public void umInit(Context context, String key, String pushKey, boolean debug) {
        // The channel is looked up only when empty, so later umInit calls on the same instance
        // reuse the first value.
        if (TextUtils.isEmpty(channelId)) {
            channelId = AppUtils.getAppChannel();
        }
        // The device type is fixed to phone, and pushKey goes to the SDK as its push secret.
        UMConfigure.init(context, key, channelId, UMConfigure.DEVICE_TYPE_PHONE, pushKey);
        UMConfigure.setLogEnabled(debug);//设置组件化的Log开关，true 打印log，false关闭log
        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PlatformConfig.setWeixin(SdkAccount.INSTANCE.getWX_APP_KEY(), SdkAccount.INSTANCE.getWX_APP_KEY_S());
        PlatformConfig.setWXFileProvider("com.dranero.xftgx.fileprovider");
    }


    public String getDeviceToken(Context context) {
        // If the stored value is also empty, the cache stays empty and every call reads the
        // preferences again.
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = (String) MultiChannelSharedUtil.getParam(context, KEY_DEVICE_TOKEN,"");
        }
        return deviceToken;
    }


}
