/*
 * Loads and shows Sigmob rewarded videos as one platform in a fallback chain driven by basicAd.
 * loadAd clears the hasNext flag and builds a request for the given placement and the SDK
 * manager's user id. It then registers a listener on the shared rewarded-video instance and starts
 * the load. Listener callbacks report status through basicAd and forward load, show, click, reward
 * and close events to the reward listener when one is set, while load failures hand off to
 * basicAd.nextPlatform. showAd reuses the request saved by the last load, so loadAd must run
 * first.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.content.Context;

import com.dranero.sspsdk.sdk.EmarAdToastUtils;
import com.dranero.sspsdk.sdk.SdkManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

/**
 * 功能描述: sigmob广告实现类
 */
public class SigmobAdsImpl extends BaseAdsImpl{


    /**
     * Set once a failure callback has moved to the next platform, so a preload failure followed by
     * a load error for the same request advances the chain once, not twice; loadAd clears it.
     */
    private boolean hasNext = false;
    /**
     * Kept by requestRewardAd so showAd checks readiness and shows for the same placement that was
     * loaded.
     */
    private WindRewardAdRequest request;

    /**
     * Builds the request and registers the listener, then loads only with a live Activity;
     * otherwise it falls back straight away.
     */
    private void requestRewardAd(String adOtherPlaceId) {

        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        //创建激励视频请求
        request = new WindRewardAdRequest(adOtherPlaceId, SdkManager.getInstance().getUserId(), null);

        //设置广告事件监听
        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdLoadSuccess");
                // The status text is the weight bean's code followed by the event, e.g. code "X"
                // gives "Xreward video load".
                basicAd.dealOtherStatusReport(6, currentAdWeightInfoBean.getCode()
                        + "reward video load");
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdLoad();
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdPreLoadSuccess");

            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdPreLoadFail");
                // Only the first failure for this load advances the chain.
                if (!hasNext) {
                    hasNext = true;
                    basicAd.nextPlatform();
                }

            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String placementId) {
                // The error is reported only when the SDK passes one; the fallback below runs even
                // for a null error.
                if (error != null) {
                    LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdLoadError:" + error.getMessage());
                    // The detail joins code and message, e.g. code 500 with message "timeout"
                    // becomes "error code:500 errorMsg:timeout".
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError",
                            "error code:" + error.getErrorCode() + " errorMsg:" + error.getMessage());
                }
                if (!hasNext) {
                    hasNext = true;
                    basicAd.nextPlatform();
                }
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdPlayStart");
                basicAd.dealOtherStatusReport(8, currentAdWeightInfoBean.getCode()
                        + "reward video AdShow");
                if (basicAd.getRewardAdListener() != null) {
                    // Passes the platform basicAd currently holds, so the listener learns which
                    // platform is playing.
                    basicAd.getRewardAdListener().onAdViewShow(basicAd
                            .getCurrentPlatform());
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String placementId) {
                // A play error only shows a toast in mContext; nothing is reported or forwarded
                // and the chain does not advance.
                EmarAdToastUtils.show("SigmobAdsImpl     onVideoAdPlayError 完整播放", mContext);

            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdPlayEnd");


            }

            @Override
            public void onVideoAdClicked(String placementId) {
                LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdClicked");
                basicAd.dealOtherStatusReport(9, currentAdWeightInfoBean.getCode()
                        + "reward video AdClick");
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdViewClick();
                }
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                if (windRewardInfo.isComplete()) {
                    LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdClosed 完整播放" + "  basicAd:" + basicAd);
                } else {
                    LogUtil2.log(TAG, "SigmobAdsImpl     onVideoAdClosed 关闭" + "  basicAd:" + basicAd);
                }
                // Only a video watched to the end reports the reward, with amount 1 and an empty
                // name, before the close. The close is forwarded either way.
                if (windRewardInfo.isComplete() && basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onRewardVerify(true, 1, "");
                }
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdClose();
                }
            }
        });

        LogUtil2.log(TAG, "==================requestRewardAd======adOtherPlaceId:" + adOtherPlaceId + "   mContext:" + mContext);

        // A load needs an Activity that is not finishing. With any other context no load starts,
        // so the next platform is tried at once.
        if(mContext != null && mContext instanceof Activity){
            Activity act =  (Activity)mContext;
            if(!act.isFinishing()){
                // On a started load the method returns here, so the nextPlatform call below runs
                // only when there was no usable Activity.
                windRewardedVideoAd.loadAd(act,request);
                LogUtil2.log(TAG, "=======================windRewardedVideoAd.loadAd(act,request);==============");
                return;
            }
        }
        basicAd.nextPlatform();
    }


    /**
     * Resets hasNext before each request so the new load can trigger one fallback of its own.
     */
    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        hasNext = false;
        requestRewardAd(adOtherPlaceId);

    }

    @Override
    public void showAd(Activity act) {
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        try {
            LogUtil2.log(TAG, "准备 show前的各种判断" + "  is ready:" + windRewardedVideoAd.isReady(request.getPlacementId()));
            // Shows only when the SDK reports the saved placement ready; otherwise the call ends
            // without firing any event.
            if (windRewardedVideoAd.isReady(request.getPlacementId())) {
                windRewardedVideoAd.show(act,request);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the SDK is printed and swallowed, so the caller
            // gets no signal.
            e.printStackTrace();
        }
    }
}
