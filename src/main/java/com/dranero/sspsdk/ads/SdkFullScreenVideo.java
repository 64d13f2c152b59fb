/*
 * Loads a full-screen video ad through the inherited load flow and plays it when the caller asks.
 * When the chosen entry yields an own SSP item with a video URL, createView keeps that item with a
 * proxied cache URL and reports success. showAd then starts SdkRewardVideoActivity with the item
 * and the slot config, and relays the Activity's events to adListener through the Activity's
 * static listener. When no own item was kept, showAd passes the call to the network adapter in
 * adInterface.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.dranero.adcommon.activity.SdkRewardVideoActivity;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.RewardAdListener;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;

/**
 * 全屏视频广告. Loads first; the caller shows it with showAd, usually from onDataLoadSuccess. The
 * own SSP ad is a video item played in SdkRewardVideoActivity, whose events reach the AdListener
 * (its reward is not used here).
 */
public class SdkFullScreenVideo extends BasicAd {

    /**
     * Set only by createView once the video check passes; non-null makes showAd play the own video
     * instead of using the network adapter.
     */
    private AdNativeInfoBean nativeInfoBean;

    public SdkFullScreenVideo(Context context, String adId, ViewGroup container) {
        super(context, adId, container, AdType.AD_TYPE_FULL_SCREEN_VIDEO);
    }

    @Override
    public void loadAd() {
        // Cleared first so that an item from an earlier load is not played when this load ends
        // with a network ad.
        nativeInfoBean = null;
        super.loadAd();
    }

    /**
     * Takes the first item with a video. Without one the load moves on to the next entry.
     */
    @Override
    protected void createView(List<AdNativeInfoBean> nativeInfos) {
        // Only the first item is looked at; a null or empty list is treated like an item without a
        // video.
        AdNativeInfoBean bean = nativeInfos == null || nativeInfos.isEmpty() ? null : nativeInfos.get(0);
        if (bean == null || StringUtils.isEmpty(bean.getAdVideoUrl())) {
            // Status 7 records the failed render before the load moves on to the next entry.
            dealOtherStatusReport(7, getCurrentPlatformInfo() + "onAdLoad", "error code: errorMsg:dsp video url is empty");
            nextPlatform();
            return;
        }
        // The proxy URL is stored as the cache URL, while the original video URL stays on the
        // bean.
        bean.setCacheVideoUrl(SdkManager.getInstance().getProxy().getProxyUrl(bean.getAdVideoUrl(), true));
        nativeInfoBean = bean;
        if (adListener != null) {
            // The whole list is passed on, though only its first item is played.
            adListener.onDataLoadSuccess(nativeInfos);
        }
    }

    /**
     * Plays the own video if one was loaded, else shows the network ad through its adapter.
     */
    public void showAd(Activity activity) {
        // A null or finishing Activity gets nothing, not even an error callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (nativeInfoBean != null) {
            Intent intent = new Intent(activity, SdkRewardVideoActivity.class);
            // Contexts cannot travel in the extras; the Activity sets its own.
            nativeInfoBean.setContext(null);
            // The nested data object holds a context too and is cleared the same way; both stay
            // null on this bean afterwards.
            nativeInfoBean.getEmarNativeInfoDataImp().setContext(null);
            intent.putExtra("videoInfo", nativeInfoBean);
            intent.putExtra("config", adPlaceConfigBean);
            // The listener is a static field of the Activity, so each showAd replaces the previous
            // one. Only error, show, click and close reach adListener; reward and download events
            // are dropped.
            SdkRewardVideoActivity.listener = new RewardAdListener() {
                @Override
                public void onAdError(int code, String message) {
                    if (adListener != null) {
                        // Playback errors reach the app as load failures.
                        adListener.onDataLoadAdFailed(code, message);
                    }
                }

                @Override
                public void onAdLoad() {
                }

                @Override
                public void onCacheVideoFinish() {
                }

                @Override
                public void onAdViewShow(int isShowAd) {
                    // The isShowAd flag is not passed on.
                    if (adListener != null) {
                        adListener.onAdViewShow();
                    }
                }

                @Override
                public void onAdViewClick() {
                    if (adListener != null) {
                        adListener.onAdViewClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                }

                @Override
                public void onInstall() {
                }

                @Override
                public void onDownloadPaused() {
                }

                @Override
                public void onDownloadFailed() {
                }

                @Override
                public void onDownloadFinish(long totalBytes, String fileName, String appName, String url) {
                }

                @Override
                public void onDownloadActive(long totalBytes, String fileName, String appName, String url) {
                }
            };
            activity.startActivity(intent);
        } else if (adInterface != null) {
            adInterface.showAd(activity);
        }
    }
}
