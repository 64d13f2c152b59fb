/*
 * Holds the string keys that AppAdManger uses to look up ad place ids. Some constants share one
 * key, such as both farm double-coin dialogs, so they resolve to the same place id.
 */
package com.zendera.module_base.manager.ad

object AppAdService {
    var GY_NATIVE_CUSTOM_AD_NEW = "gy_native_custom_ad_new"
    var FARM_DOUBLE_COIN_BEFORE_DIALOG_BIG_IMG = "gy_native_ad"//果园双倍之前弹窗广告
    var FARM_DOUBLE_COIN_AFTER_DIALOG_BIG_IMG = "gy_native_ad"//果园双倍之后弹窗广告
    var FARM_HOME_COME_BACK_DIALOG_HAPPY_GET = "gy_video_ad"//果园回到首页回归弹窗
    var GY_SPLASH_AD = "splash_ad"     // 启动页 广告位
    var GY_NATIVE_AD = "native_ad"   // 单图广告位
    var GY_VIDEO_AD = "video_ad"    // 视频广告位
    var GY_VIDEO_FLY_AD="fly_video_ad" //果园-金币飞溅-视频按钮
    var FARM_GAME_ICON = "game_icon_ad"
    var GY_FULL_AD = "full_ad"//全屏
    var ORCHARD_CONFIG_INTERSTITIAL = "insert_Ad"
    var WALLET_WEB_INSERTAD = "insert_Ad"
}
