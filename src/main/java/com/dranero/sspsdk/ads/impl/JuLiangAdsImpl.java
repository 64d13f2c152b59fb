/*
 * Loads and plays a reward video through the uniplay VideoAd singleton, and turns its callbacks
 * into status reports and reward-listener events on basicAd. loadAd always starts a reward-video
 * request, whatever the slot id. The VideoAd it gets back is kept so that showAd can play it once
 * the SDK reports it ready. An SDK failure hands the request to the next source with
 * basicAd.nextPlatform, and isVerify lets the reward be signalled at most once for each instance.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;

import com.dranero.sspsdk.ads.SdkRewardVideoAd;
import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class JuLiangAdsImpl extends BaseAdsImpl {
    private SdkRewardVideoAd rewardVideoAd;
    private VideoAd videoAd;
    /**
     * Guards onRewardVerify: the first completion flips it to true and later completions are
     * ignored, because nothing here sets it back.
     */
    private AtomicBoolean isVerify = new AtomicBoolean(false);

    @Override
    public void loadAd(String otherPlaceId, String slotAdId) {
        requestRewardVideo(otherPlaceId);
    }

    @Override
    public void showAd(Activity activity) {
        // Calling showAd before onVideoAdReady, or before any load, does nothing and reports no
        // failure.
        if (videoAd != null && videoAd.isVideoReady()) {
            videoAd.playVideoAd();
        }
    }

    // 激励视频
    private void requestRewardVideo(String adOtherPlaceId) {
        // The cast requires basicAd to be a SdkRewardVideoAd; otherwise a ClassCastException is
        // thrown before the SDK is touched.
        rewardVideoAd = (SdkRewardVideoAd) basicAd;
        // The listener is handed to init here because loadVideoAd below starts the request whose
        // callbacks use it.
        videoAd = VideoAd.getInstance().init(mContext, adOtherPlaceId, new VideoAdListener() {
            @Override
            public void onVideoAdAdd() {

            }

            @Override
            public void onVideoAdStart() {
                LogUtil2.debug(TAG, "onVideoAdStart "+currentAdWeightInfoBean.getCode());
                basicAd.dealOtherStatusReport(8, currentAdWeightInfoBean.getCode() + "reward video AdShow", "");
                if (basicAd.getRewardAdListener() != null) basicAd.getRewardAdListener().onAdViewShow(basicAd.getCurrentPlatform());
            }

            @Override
            public void onVideoAdProgress(int progress, int total) {

            }

            @Override
            public void onVideoAdFailed(String info) {
                LogUtil2.debug(TAG, "onVideoAdFailed info:" + info);
                basicAd.dealOtherStatusReport(7, "reward video Adfailed", "error code: errorMsg:" + info);
                // A failure moves the waterfall to the next platform, and no onAdLoad is sent for
                // this source.
                basicAd.nextPlatform();
            }

            @Override
            public void onVideoAdReady() {
                LogUtil2.debug(TAG, "onVideoAdReady "+currentAdWeightInfoBean.getCode());
                basicAd.dealOtherStatusReport(6, currentAdWeightInfoBean.getCode() + "reward video AdShow", "");
                if (basicAd.getRewardAdListener() != null) basicAd.getRewardAdListener().onAdLoad();
            }

            @Override
            public void onVideoAdClose() {
                LogUtil2.debug(TAG, "onVideoAdClose");
                if (basicAd.getRewardAdListener() != null)
                    basicAd.getRewardAdListener().onAdClose();
            }

            @Override
            public void onVideoAdComplete() {
                LogUtil2.debug(TAG, "onVideoAdComplete");
                // compareAndSet checks and flips in one step, so two completions that race still
                // give a single reward callback.
                if (isVerify.compareAndSet(false,true)){
                    if (basicAd.getRewardAdListener() != null)
                        basicAd.getRewardAdListener().onRewardVerify(true, 1, "");
                }
            }

            @Override
            public void onVideoPageClick() {
                LogUtil2.debug(TAG, "onVideoLPGClickListener");
                basicAd.dealOtherStatusReport(9, currentAdWeightInfoBean.getCode() + "reward video AdClick", "");
                if (basicAd.getRewardAdListener() != null)
                    basicAd.getRewardAdListener().onAdViewClick();
            }
        });
        videoAd.loadVideoAd();
    }
}
