/*
 * Asks the TT SDK for express ads for one ad place and hands the outcome back to basicAd, the
 * shared object inherited from BaseAdsImpl. loadAd builds one AdSlot from the user config, picks
 * the loader by initChannelType, and passes all three loaders the same listener. Every failure
 * path ends in basicAd.nextPlatform() so that basicAd moves on: no manager, an error callback, an
 * empty result or an unsupported type. On success it reports code 6 and then calls createAdView
 * once with the whole batch.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲模板广告: banner, info and draw video express ads. Each loaded TTNativeExpressAd goes to
 * basicAd.createAdView in its own bean; the view that holds it renders it. The SDK is started by
 * OtherSdkManager, so without a TT manager the entry is skipped.
 */
public class TtAdsImpl extends BaseAdsImpl {

    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        super.loadAd(adOtherPlaceId, placeId);
        TTAdManager adManager = SdkManager.getInstance().getTtAdManager();
        if (adManager == null) {
            basicAd.nextPlatform();
            return;
        }
        // Sizes are dp; an unset width or height (0) lets the SDK pick it.
        int adCount = 1;
        float widthDp = 0;
        float heightDp = 0;
        AdPlaceUserConfig userConfig = basicAd.getAdPlaceUserConfig();
        if (userConfig != null) {
            // Math.max folds negative wishes into 0, so a width of -1 reaches the SDK as 0 (unset)
            // and is never passed through as a negative size.
            widthDp = Math.max(0, userConfig.getAdDpWidth());
            heightDp = Math.max(0, userConfig.getAdDpHeight());
            // The count is only replaced when it is positive; an adCount of 0 or -3 keeps the
            // single-ad default.
            if (userConfig.getAdCount() > 0) {
                adCount = userConfig.getAdCount();
            }
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adOtherPlaceId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build();
        // This one listener object serves the banner, info and draw loaders, so a change here
        // affects all three ad kinds.
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil2.debug(TAG, "tt 模板广告 onError code:" + code + " msg:" + message);
                basicAd.dealOtherStatusReport(7, ChannelType.TT_CHANNEL_TYPE.getChannelName() + "_express", "error code:" + code + " errorMsg:" + message);
                basicAd.nextPlatform();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is handled like onError, with code 7 and its own message,
                // so basicAd still moves on instead of waiting for ads that never come.
                if (ads == null || ads.isEmpty()) {
                    basicAd.dealOtherStatusReport(7, ChannelType.TT_CHANNEL_TYPE.getChannelName() + "_express", "error code: errorMsg:list is empty");
                    basicAd.nextPlatform();
                    return;
                }
                // The load is reported before the beans are built, so it is recorded even if the
                // view creation that follows fails.
                basicAd.dealOtherStatusReport(6, ChannelType.TT_CHANNEL_TYPE.getChannelName() + "_loadData");
                List<AdNativeInfoBean> nativeInfos = new ArrayList<>();
                // Each ad gets its own bean that shares mContext and basicAd. For example, adCount
                // 3 with three ads returned gives three beans in a single createAdView call.
                for (TTNativeExpressAd ad : ads) {
                    AdNativeInfoBean bean = new AdNativeInfoBean();
                    bean.setChannelType(ChannelType.TT_CHANNEL_TYPE);
                    bean.setContext(mContext);
                    bean.setBasicAd(basicAd);
                    bean.setTtNativeExpressAd(ad);
                    nativeInfos.add(bean);
                }
                basicAd.createAdView(nativeInfos);
            }
        };
        TTAdNative adNative = adManager.createAdNative(mContext);
        // Any type other than these three, such as a splash place, skips the request and falls
        // through to the next platform without sending a report.
        switch (initChannelType) {
            case AD_TYPE_BANNER:
                adNative.loadBannerExpressAd(adSlot, listener);
                break;
            case AD_TYPE_INFO:
                adNative.loadNativeExpressAd(adSlot, listener);
                break;
            case AD_TYPE_DRAW_VIDEO:
                adNative.loadExpressDrawFeedAd(adSlot, listener);
                break;
            default:
                basicAd.nextPlatform();
                break;
        }
    }
}
