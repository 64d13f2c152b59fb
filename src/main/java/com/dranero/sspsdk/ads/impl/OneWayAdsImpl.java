/*
 * Drives OneWay reward video, interstitial and splash ads for one slot, picking the flow from
 * initChannelType in loadAd. Every outcome is reported through basicAd: status codes, listener
 * calls, and nextPlatform to hand over to the next source. The reward path is guarded by the
 * static isPlayAd slot, so only one such request runs across instances. A 20 s CountDownTimer
 * races the SDK's first answer: isInit records that an answer (ready or error) arrived, and
 * isCountOut records that the timer gave up first. showAd plays whichever loaded ad is ready,
 * reward first, and destroyAd releases the SDK objects, the timer and any slot still held.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.sspsdk.ads.SdkInterstitialNativeAd;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OneWayAdsImpl extends BaseAdsImpl {

    /**
     * Set only in the interstitial branch of loadAd; its auto-show flag decides whether showAd or
     * onAdReady shows the interstitial.
     */
    private SdkInterstitialNativeAd sdkInterstitialNativeAd;
    private OWInterstitialAd owInterstitialAd;
    private OWInterstitialImageAd owInterstitialImageAd;
    private OWRewardedAd owRewardedAd;
    /**
     * Process-wide: at most one OneWay reward video request may be in progress across all
     * instances. It is cleared on close, on a first error, on the 20 s timeout, when the
     * context cannot be used and when an ad whose load still holds it is destroyed.
     */
    private static AtomicBoolean isPlayAd = new AtomicBoolean(false);
    /**
     * Counts refusals of the isPlayAd slot, shared by all instances. Only the fourth refusal
     * resets it, forcing the slot free at the same moment.
     */
    private  static int failedCount =0;

    /**
     * True once the current reward request got its first answer from the SDK, either ready or
     * error; later answers and the timeout then report nothing.
     */
    private boolean isInit = false;//是否初始化
    /**
     * True once the timeout fired before any answer; a late onAdReady or onSdkError then only
     * records the answer without reporting it.
     */
    private boolean isCountOut = false;
    private String adslot;
    /**
     * Timeout for the current reward request; each new request cancels and replaces it.
     */
    private CountDownTimer timer;


    @Override
    public void destroyAd() {
        super.destroyAd();
        if (owRewardedAd != null) {
            // A destroyed ad neither answers nor closes: a slot its load still holds (unanswered,
            // or ready and not shown) is freed here, and its timer is stopped.
            if (!isInit || owRewardedAd.isReady()) isPlayAd.set(false);
            owRewardedAd.destory();
        }
        // Cancelling stops a destroyed ad's onFinish from reporting a failure or calling
        // nextPlatform.
        if (timer != null) timer.cancel();
        if (owInterstitialAd != null) owInterstitialAd.destory();
    }

    @Override
    public void loadAd(String otherPlaceId, String slotAdId) {
        // Stored before the switch so the reward listener's log lines can name the slot.
        adslot = slotAdId;
        switch (initChannelType) {
            case AD_TYPE_REWARD_VIDEO:
                LogUtil2.debug(TAG, "进入load方法 adOtherPlaceId:" + otherPlaceId + "  placeId:" + slotAdId);
                // The "_new" suffix is stripped before the id reaches the SDK, e.g. "abc_new"
                // becomes "abc"; replace removes every occurrence, not only a trailing one.
                if (otherPlaceId != null && otherPlaceId.contains("_new")) {
                    otherPlaceId = otherPlaceId.replace("_new", "");
                }
                LogUtil2.debug(TAG, "loadAd   adOtherPlaceId:" + otherPlaceId + "  slotAdId:" + slotAdId + "  是否播放这家广告：" + isPlayAd);
                // compareAndSet takes the process-wide slot in one step. If another instance holds
                // it, this request is skipped and the waterfall moves on.
                if (!isPlayAd.compareAndSet(false, true)){
                    failedCount++;
                    LogUtil2.debug(TAG, "已经存在广告，因为全部唯一的原因，将请求下一家:" + failedCount);
                    // Example with the slot held: refusals one to three just skip. The fourth
                    // makes failedCount 4, which is greater than 3, so the slot is forced free and
                    // the count goes back to 0. This fourth request is still skipped, but the next
                    // loadAd can take the slot.
                    if (failedCount>3){
                        isPlayAd.set(false);
                        failedCount = 0;
                    }
                    basicAd.nextPlatform();
                    LogUtil2.debug(TAG, "loadAd   adOtherPlaceId:" + otherPlaceId + "  slotAdId:" + slotAdId);
                    isCountOut = false;
                    return;
                }
                // Both flags are reset before the request so that leftovers from an earlier load
                // on this instance cannot suppress the new callbacks or the timeout.
                isCountOut = false;
                isInit = false;
                this.adslot = slotAdId;
                requestRewardVideo(otherPlaceId);
                break;
            case AD_TYPE_INTERSTITIAL:
                sdkInterstitialNativeAd = (SdkInterstitialNativeAd) basicAd;
                requestInter(otherPlaceId);
                break;
            case AD_TYPE_SPLASH:
                requestSplash(otherPlaceId);
                break;
            default:
                // Any other ad type is not served by this source and passes straight to the next
                // platform.
                basicAd.nextPlatform();
                break;
        }
    }

    @Override
    public void showAd(Activity activity) {
        // A ready reward video wins. Otherwise an interstitial is shown here only when auto-show
        // is off, because the auto-show case is already shown from onAdReady.
        if (owRewardedAd != null && owRewardedAd.isReady()) {
            owRewardedAd.show(activity);
        } else if (owInterstitialAd != null && sdkInterstitialNativeAd != null && !sdkInterstitialNativeAd.isAutoShow()) {
            if (owInterstitialAd.isReady()) owInterstitialAd.show(activity);
        }
    }

    // 激励视频
    private void requestRewardVideo(String adOtherPlaceId) {
        // The reward ad needs a live Activity. Without one, the slot taken in loadAd is released
        // first so later requests are not blocked, then the failure is reported.
        if (mContext==null||!(mContext instanceof  Activity)||((Activity) mContext).isFinishing()){
            isPlayAd.set(false);
            LogUtil2.debug(TAG, "context is null or context is not activity or activity is finish mcontext:" + mContext);
            basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg:"+"context is error "+mContext);
            basicAd.nextPlatform();
            return;
        }
        // The earlier reward ad and its timer are dropped so their callbacks and timeout cannot
        // act on the new request.
        if (owRewardedAd != null) owRewardedAd.destory();
        if (timer != null) timer.cancel();
        OWRewardedAdListener rewardedAdListener = new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                LogUtil2.debug(TAG, "onAdReady adid:" + adslot + " isInit:" + isInit + " isCountOut:" + isCountOut);
                // Only the first ready answer reports a load. If the timer already moved on,
                // onAdLoad is withheld, but isInit is still set so nothing else fires.
                if (!isInit) {
                    if (!isCountOut) {
                        basicAd.dealOtherStatusReport(6, currentAdWeightInfoBean.getCode() + "reward video Ad load", "");
                        if (basicAd.getRewardAdListener() != null)
                            basicAd.getRewardAdListener().onAdLoad();
                    }
                    isInit = true;
                }


            }

            @Override
            public void onAdFinish(String tag, OnewayAdCloseType onewayAdCloseType, String sessionId) {
                LogUtil2.debug(TAG, "onAdFinish s:" + tag + " adid:" + adslot + " s1:" + sessionId + " onewayAdCloseType:" + onewayAdCloseType);
                if (onewayAdCloseType == OnewayAdCloseType.COMPLETED && basicAd.getRewardAdListener() != null) {
                    // The reward is granted only for a video that finished as completed.
                    basicAd.getRewardAdListener().onRewardVerify(true, 1, sessionId);
                }
            }

            @Override
            public void onAdClose(String tag, OnewayAdCloseType onewayAdCloseType) {
                LogUtil2.debug(TAG, "onAdClose s:" + tag + " adid:" + adslot + " onewayAdCloseType:" + onewayAdCloseType +"  adhashcode:"+(basicAd));
                if(basicAd.getRewardAdListener() != null) {
                    LogUtil2.debug(TAG, "======onAdClose==回调存在，准备调用onAdClose()");
                    basicAd.getRewardAdListener().onAdClose();
                }
                // Closing frees the slot, so the next reward request from any instance can
                // proceed.
                isPlayAd.set(false);
            }

            @Override
            public void onAdShow(String tag) {
                LogUtil2.debug(TAG, "onAdShow    s:" + tag + " adid:" + adslot + "  adhashcode:"+(basicAd));
                basicAd.dealOtherStatusReport(8, currentAdWeightInfoBean.getCode() + "reward video AdShow", "");
                if (basicAd.getRewardAdListener() != null)
                    basicAd.getRewardAdListener().onAdViewShow(basicAd.getCurrentPlatform());
            }

            @Override
            public void onAdClick(String tag) {
                LogUtil2.debug(TAG, "onAdClick s:" + tag + " adid:" + adslot);
                basicAd.dealOtherStatusReport(9, currentAdWeightInfoBean.getCode() + "reward video AdClick", "");
                if (basicAd.getRewardAdListener() != null)
                    basicAd.getRewardAdListener().onAdViewClick();
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String message) {

                LogUtil2.debug(TAG, "onSdkError " + (onewaySdkError != null ? onewaySdkError.name() : "") + " s:" + message + " adid:" + adslot + "  isInit:"+isInit);
                // Once the ad is ready, later errors are only logged. A first error that arrives
                // after the timeout only marks the answer, since the timer already freed the slot
                // and moved on.
                if (!isInit){
                    isInit = true;
                    if (!isCountOut){
                        isPlayAd.set(false);
                        basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg:" + message);
                        basicAd.nextPlatform();
                    }
                }
            }
        };
        owRewardedAd = new OWRewardedAd((Activity) mContext, adOtherPlaceId, rewardedAdListener);
        // The timer starts right after loadAd, so the 20 s window is counted from the request.
        owRewardedAd.loadAd();

        // 20*1000 ms in total with 1 s ticks; onTick is empty and only onFinish acts.
        timer = new CountDownTimer(20*1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogUtil2.debug(TAG, "计时器 到点  init="+isInit+"  isPlayAd:"+String.valueOf(isPlayAd));
                // With no answer after 20 s, the request is abandoned: the slot is freed, the ad
                // reference dropped, and isCountOut set so a late ready or error reports nothing.
                if (!isInit){
                    isPlayAd.set(false);
                    owRewardedAd = null;
                    isCountOut = true;
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg: no init");
                    basicAd.nextPlatform();
                }
            }
        }.start();

    }

    private void requestSplash(String adOtherPlaceId) {
        // Splash needs an Activity. Unlike the reward path, no failure status is reported here,
        // only nextPlatform.
        if (mContext==null||!(mContext instanceof  Activity)){
            basicAd.nextPlatform();
            return;
        }
        OWSplashAd apiInstance = new OWSplashAd(adOtherPlaceId);
        // The splash is shown straight into mAdContainer as it loads; it has no separate ready
        // step and showAd plays no part.
        apiInstance.show((Activity) mContext, mAdContainer, new OWSplashAdListener() {
            @Override
            public void onAdShow() {
                LogUtil2.debug(TAG, "onAdShow");
                basicAd.dealOtherStatusReport(8, "splashAdShow");
                if (basicAd.getAdListener() != null) basicAd.getAdListener().onAdViewShow();
            }

            @Override
            public void onAdClick() {
                LogUtil2.debug(TAG, "onAdClick    ");
                basicAd.dealOtherStatusReport(9, "splashAdClick");
                if (basicAd.getAdListener() != null) basicAd.getAdListener().onAdViewClick();
            }

            @Override
            public void onAdError(OnewaySdkError onewaySdkError, String message) {
                LogUtil2.warn(TAG, "onAdError  " + onewaySdkError + "  msg:" + message);
                basicAd.dealOtherStatusReport(7, "splashAdFailed", "error code: errorMsg:" + message);
                // An error reports a failure and moves on; only onAdFinish sends onAdClose for a
                // splash.
                basicAd.nextPlatform();
            }

            @Override
            public void onAdFinish() {
                LogUtil2.debug(TAG, "onAdFinish    ");
                if (basicAd.getAdListener() != null) basicAd.getAdListener().onAdClose();
            }
        });
    }

    // 插屏
    private void requestInter(String adOtherPlaceId) {
        if (mContext==null||!(mContext instanceof  Activity)){
            basicAd.nextPlatform();
            return;
        }
        Activity act = (Activity) mContext;
        // Any previous interstitial is destroyed before the new one replaces it.
        if (owInterstitialAd != null) owInterstitialAd.destory();
        OWInterstitialAdListener interstitialListener = new OWInterstitialAdListener() {
            @Override
            public void onAdReady() {
                // Marks the wrapper ready. With auto-show on, the ad is shown at once, or the
                // waterfall moves on if the SDK says it is not ready.
                sdkInterstitialNativeAd.setReadyShow(true);
                if (sdkInterstitialNativeAd != null && sdkInterstitialNativeAd.isAutoShow()) {
                    if (owInterstitialAd != null && owInterstitialAd.isReady()) {
                        owInterstitialAd.show(act);
                    } else {
                        basicAd.nextPlatform();
                    }
                }
                // The load report and onDataLoadSuccess with an empty list follow every ready
                // answer, whether or not the auto-show branch ran.
                basicAd.dealOtherStatusReport(6, ChannelType.ONEWAY_CHANNEL_TYPE.getChannelName() + "_loadData");
                //请求成功
                if (basicAd.getAdListener() != null)
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList());
            }

            @Override
            public void onSdkError(OnewaySdkError onewaySdkError, String message) {
                LogUtil2.debug(TAG, "onFailedToReceiveAd s:" + onewaySdkError + "  i:" + message);
                basicAd.dealOtherStatusReport(7, ChannelType.ONEWAY_CHANNEL_TYPE.getChannelName() + "_nativeAdReady", "error code: errorMsg:no data");
                // A failure is reported as no data and the request moves to the next platform.
                basicAd.nextPlatform();
            }

            @Override
            public void onAdClick(String tag) {
                LogUtil2.debug(TAG, "onAdClick tag:" + tag);
                basicAd.dealOtherStatusReport(9, ChannelType.ONEWAY_CHANNEL_TYPE.getChannelName() + "_click");
                if (basicAd.getAdListener() != null) basicAd.getAdListener().onAdViewClick();
            }

            @Override
            public void onAdClose(String tag, OnewayAdCloseType onewayAdCloseType) {
                LogUtil2.debug(TAG, "onAdClose");
                if (basicAd.getAdListener() != null) basicAd.getAdListener().onAdClose();
            }

            // Left empty: for interstitials, closing is handled only in onAdClose.
            @Override
            public void onAdFinish(String tag, OnewayAdCloseType onewayAdCloseType, String sessionId) {

            }

            @Override
            public void onAdShow(String tag) {
                LogUtil2.debug(TAG, "onAdShow tag:" + tag);
                basicAd.dealOtherStatusReport(8, ChannelType.ONEWAY_CHANNEL_TYPE.getChannelName() + "_show");
                if (basicAd.getAdListener() != null) basicAd.getAdListener().onAdViewShow();
            }
        };
        // Constructed with a null listener. The real listener is attached by setListener only
        // after loadAd has been called.
        owInterstitialAd = new OWInterstitialAd(act, adOtherPlaceId, null);
        owInterstitialAd.loadAd();
        owInterstitialAd.setListener(interstitialListener);
    }
}
