package com.dranero.adcommon.ads.info;

/**
 * Ad platforms of the waterfall. channelName is the platform's "code" in waterfall entries
 * (compared ignoring case); adImplClass / initImplClass name the adapter (IAdInterface) and SDK
 * initialiser (IAdInterfaceInit) loaded by reflection. A platform without such a class has null
 * there, so loading it fails and the caller skips the platform. The platform id each one has in
 * the combination app-id list is noted on the constant.
 */
public enum ChannelType {
    /** own SSP/DSP ads, requested by BasicAd itself */
    DEFAULT_TYPE("ssp", null, null),
    /** GDT (广点通), platform "5" */
    QQ_CHANNEL_TYPE("gdt", Impl.PKG + "GdtAdsImpl", Impl.PKG + "GdtInitImpl"),
    /**
     * TT (穿山甲), platform "14". The adapter serves banner, info and draw video; other types are
     * loaded by BasicAd and the reward ad, and its SDK is started by OtherSdkManager directly.
     */
    TT_CHANNEL_TYPE("tt", Impl.PKG + "TtAdsImpl", null),
    /** CBX (鸿典), platform "23" */
    CBX_CHANNEL_TYPE("cbx", Impl.PKG + "CbxAdsImpl", Impl.PKG + "CbxInitImpl"),
    /** OneWay, platform "25" */
    ONEWAY_CHANNEL_TYPE("oneway", Impl.PKG + "OneWayAdsImpl", Impl.PKG + "OneWayInitImpl"),
    /** Sigmob, platform "29" */
    SIGMOB_CHANNEL_TYPE("sigmob", Impl.PKG + "SigmobAdsImpl", Impl.PKG + "SigmobInitImpl"),
    /** TUIA (推啊): no adapter or initialiser exists */
    TUIA_CHANNEL_TYPE("tuia", null, null),
    /** Kuaishou (快手), platform "36" */
    KUAISHOU_CHANNEL_TYPE("kuaishou", Impl.PKG + "KuaiShouAdsImpl", Impl.PKG + "KuaiShouInitImpl"),
    /** YouLiangBao (优量宝), platform "43" */
    YOULIANGBAO_CHANNEL_TYPE("youliangbao", Impl.PKG + "YouLiangAdsImpl", Impl.PKG + "YouLiangInitImpl"),
    /** uniplay (巨量) reward video; its SDK needs no initialiser */
    JULIANG_CHANNEL_TYPE("juliang", Impl.PKG + "JuLiangAdsImpl", null),
    /** mob68 reward video; its SDK needs no initialiser */
    FLYING_CHANNEL_TYPE("flying", Impl.PKG + "FlyingAdsImpl", null),
    /** ShanHu (珊瑚): no adapter or initialiser exists here */
    SHANHU_CHANNEL_TYPE("shanhu", null, null),
    /** voice ads: no adapter or initialiser exists */
    VOICE_CHANNEL_TYPE("voice", null, null);

    private final String channelName;
    private final String adImplClass;
    private final String initImplClass;

    ChannelType(String channelName, String adImplClass, String initImplClass) {
        this.channelName = channelName;
        this.adImplClass = adImplClass;
        this.initImplClass = initImplClass;
    }

    public String getChannelName() {
        return channelName;
    }

    /** Class name of the platform's IAdInterface, or null when it has none. */
    public String getAdImplClass() {
        return adImplClass;
    }

    /** Class name of the platform's IAdInterfaceInit, or null when it has none. */
    public String getInitImplClass() {
        return initImplClass;
    }

    private static final class Impl {
        static final String PKG = "com.dranero.sspsdk.ads.impl.";
    }
}
