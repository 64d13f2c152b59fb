/*
 * String keys for app, device and request metadata, plus one int value.
 */
package com.zendera.module_base.net;

public interface Constant {
    String APP_PACKAGE = "appPackage";
    String APP_VERSION = "appVersion";
    String APP_VERSION_NAME = "appVersionName";
    String APP_CHANNEL = "appChannel";
    String APP_PLATFORM = "appPlatform";
    /**
     * The only non-String member; by its name it pairs with the APP_PLATFORM key.
     */
    int APP_PLATFORM_VALUE = 1;

    String PHONE_MAC = "phoneMac";
    String PHONE_MEI = "phoneImei";
    String PHONE_ID = "phoneId";
    String TOKEN = "token";
    String CHANNEL_KEY = "UMENG_CHANNEL";
    String DEVICE_TOKEN = "UMDeviceToken";
    String DEVICE_ShuMeiId = "shumeiId";
    String APP_CHEAT_ID = "appCheatId";

    String API_NAME_KEY = "apiNameKey";
    String API_TOKEN_NOT_REQUIRED = "apiTokenRequired";

    String ENCRY_VALUE = "encryValue";
}
