/*
 * Loads and shows reward video ads through the WNAdSdk ad manager and relays each outcome to
 * basicAd as a numbered status report and a call on its reward listener. loadAd resets the
 * per-request flags, requests the ad and starts a 30 second timer. The first of error, load or
 * timeout decides the result, because every callback checks and sets the shared flags: onError and
 * onLoad set hasValueCall so the timer stays quiet, and a timeout sets isTimeOut so late callbacks
 * are ignored. showAd then plays the ad kept by a successful onLoad.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.os.CountDownTimer;

import com.wannuosili.sdk.WNAdDownloadListener;
import com.wannuosili.sdk.WNAdSdk;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

public class YouLiangAdsImpl extends BaseAdsImpl {
    /**
     * Set only when onLoad receives a non-null ad; showAd plays this instance.
     */
    private WNRewardVideoAd otherRewardVideoAd;
    /**
     * Makes sure an error is reported, and nextPlatform is called, at most once per load even if
     * onError fires repeatedly.
     */
    private boolean isErrorCall=false;
    /**
     * Set by onError or onLoad; the timer reads it to tell a load that answered from one that
     * never did.
     */
    private boolean hasValueCall=false;
    /**
     * Set only by the timer when no callback arrived; after that onError and onLoad return at
     * once, since the load has already moved to the next platform.
     */
    private boolean isTimeOut=false;
    private boolean isClose=false;//用来校验他们一个关闭里面多次调用
    /**
     * Holds the current load's timeout so the next loadAd can cancel it.
     */
    private CountDownTimer timer;

    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        LogUtil2.i(TAG, "adOtherPlaceId:" + adOtherPlaceId);
        // Every occurrence is removed, so "abc_n" becomes "abc" and "a_nb_n" becomes "ab".
        if (adOtherPlaceId != null && adOtherPlaceId.contains("_n")) {
            adOtherPlaceId = adOtherPlaceId.replace("_n", "");
            LogUtil2.i(TAG, "adOtherPlaceId:" + adOtherPlaceId + "  adOtherPlaceIdNew:" + adOtherPlaceId);
        }
        // These are reset on each request so that a timeout, error or close from an earlier load
        // does not silence this load's callbacks, and an earlier load's timer is cancelled.
        hasValueCall=false;
        isTimeOut=false;
        isErrorCall = false;
        isClose = false;
        if (timer != null) {
            timer.cancel();
        }
        WNAdSlot adSlot = new WNAdSlot.Builder()
                .setSlotId(adOtherPlaceId)
                .setOrientation(1)
                .build();
        // The request returns immediately and its callbacks arrive later, which is why the timeout
        // timer below is started after this call.
        WNAdSdk.getAdManager().loadRewardVideoAd(adSlot, new WNRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {

                LogUtil2.e(TAG, "错误码 " + code + " : " + msg);
                // A timeout has already reported failure and switched platform, so a late error
                // must not do so a second time.
                if (isTimeOut){
                    return;
                }
                // Set before the duplicate check so that even a repeated error still stops the
                // timer from reporting.
                hasValueCall=true;
                if (!isErrorCall) {
                    isErrorCall = true;
                    // Status 7 is the failure report used here, for a null ad in onLoad and for
                    // the timeout.
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code:" + code + " errorMsg:" + msg);
                    basicAd.nextPlatform();
                }
            }

            @Override
            public void onLoad(WNRewardVideoAd ad) {
                LogUtil2.i(TAG, "onLoad =========AD:" + ad + "  isTimeOut:" + isTimeOut);
                if (isTimeOut){
                    return;
                }
                hasValueCall=true;
                // A null ad is reported as a failure in the else branch.
                if (ad != null) {
                    otherRewardVideoAd = ad;
                    // The interaction listener is attached before onAdLoad is reported, so events
                    // from a show that starts right after loading are forwarded.
                    ad.setInteractionListener(new WNRewardVideoAd.InteractionListener() {
                        @Override
                        public void onAdClose() {
                            LogUtil2.i(TAG, "onAdClose basicAd.getRewardAdListener():" + basicAd.getRewardAdListener());
                            // Only the first close per load reaches the reward listener; isClose
                            // is reset at the start of each loadAd.
                            if (!isClose) {
                                isClose = true;
                                if (basicAd.getRewardAdListener() != null) {
                                    basicAd.getRewardAdListener().onAdClose();
                                }
                            }
                        }

                        @Override
                        public void onAdClick() {
                            LogUtil2.i(TAG, "onAdClick");
                            // Click and show reports use codes 9 and 8, prefixed with the current
                            // ad weight code.
                            basicAd.dealOtherStatusReport(9, currentAdWeightInfoBean.getCode() + "reward video AdClick", "");
                            if (basicAd.getRewardAdListener() != null) {
                                basicAd.getRewardAdListener().onAdViewClick();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            LogUtil2.i(TAG, "onAdShow");
                            basicAd.dealOtherStatusReport(8, currentAdWeightInfoBean.getCode() + "reward video AdShow", "");
                            if (basicAd.getRewardAdListener() != null) {
                                basicAd.getRewardAdListener().onAdViewShow(basicAd.getCurrentPlatform());
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil2.i(TAG, "onVideoComplete");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            LogUtil2.i(TAG, "onRewardVerify rewardVerify:" + rewardVerify + " rewardAmount:" + rewardAmount + " rewardName:" + rewardName);
                            // Only a verified reward is forwarded, always passed on as true; an
                            // unverified one is logged and dropped.
                            if (rewardVerify && basicAd.getRewardAdListener() != null) {
                                basicAd.getRewardAdListener().onRewardVerify(true, rewardAmount, rewardName);
                            }
                        }
                    });

                    basicAd.dealOtherStatusReport(6, currentAdWeightInfoBean.getCode() + "reward video Ad load", "");
                    if (basicAd.getRewardAdListener() != null) {
                        basicAd.getRewardAdListener().onAdLoad();
                    }

                    // The download listener is attached only for this ad type; other types get no
                    // download reports.
                    if (ad.getType()== 5){//是否是应用

                        ad.setDownloadListener(new WNAdDownloadListener() {
                            @Override
                            public void onDownloadStarted(long size, String fileName, String packageName) {
                                // Download start, finish and failure use status codes 10004, 10005
                                // and 10006, each carrying the file and package names.
                                basicAd.dealOtherStatusReport(10004, "youliangbao start download", "fileName:" + fileName+" appName:" + packageName);

                                if (basicAd.getRewardAdListener() != null) {
                                    basicAd.getRewardAdListener().onDownloadActive(size, fileName, packageName,basicAd.getCurrentPlatformInfoSimple());

                                }
                            }

                            @Override
                            public void onDownloadFinished(long total, String fileName, String packageName) {
                                LogUtil2.i(TAG, "onDownloadFinished  l:" + total + "  s:" + fileName + "  s1:" + packageName);
                                basicAd.dealOtherStatusReport(10005, "youliangbao finish download", "fileName:" + fileName+" appName:" + packageName);

                                if (basicAd.getRewardAdListener() != null) {
                                    basicAd.getRewardAdListener().onDownloadFinish(total, fileName, packageName,basicAd.getCurrentPlatformInfoSimple());
                                }
                            }

                            @Override
                            public void onDownloadFailed(String fileName, String packageName) {
                                basicAd.dealOtherStatusReport(10006, "youliangbao start download", "fileName:" + fileName+" appName:" + packageName);

                                if (basicAd.getRewardAdListener() != null) {
                                    basicAd.getRewardAdListener().onDownloadFailed();

                                }
                            }

                        });
                    }
                }else {
                    // Unlike onError, this path does not set isErrorCall, but hasValueCall is
                    // already set, so the timer will not report again.
                    basicAd.dealOtherStatusReport(7, "youliangbao reward video onSdkError", "error code: errorMsg:ad is null");
                    basicAd.nextPlatform();
                }
            }
        });

        // Runs for 30000 ms with unused 1000 ms ticks; only onFinish matters. If onLoad arrives at
        // 5 s, hasValueCall is true and onFinish at 30 s does nothing; if nothing arrives,
        // isTimeOut is set, failure is reported and the next platform is tried.
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                LogUtil2.i(TAG, "计时器 到点  hasValueCall="+hasValueCall);
                if (!hasValueCall){
                    isTimeOut=true;
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg: timeout");
                    basicAd.nextPlatform();
                }
            }
        }.start();
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing if the activity is null or finishing, or if no ad has loaded yet.
        if (activity != null && !activity.isFinishing()) {
            if (otherRewardVideoAd != null){
                otherRewardVideoAd.showRewardVideoAd(activity);
            }
        }
    }
}
