/*
 * Stand-in for: Umeng share/sign-in platform keys (com.umeng.socialize.PlatformConfig), which no registry serves.
 * Called members only (UMInitAndPushHelper): the WeChat keys and file-provider authority are only remembered.
 */
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;
    private static String weixinSecret;
    private static String wxFileProvider;

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
