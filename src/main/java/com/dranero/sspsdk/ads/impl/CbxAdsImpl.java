/*
 * Loads ads from the Cbx library as a splash or a reward video, chosen by initChannelType. For
 * every other type, and on each failure or timeout, it calls basicAd.nextPlatform so the owning
 * BasicAd moves on to another network. Reward requests are serialised through a static flag shared
 * by all instances. A 20-second timer together with haveCallValue lets only the first of load,
 * error or timeout report a result. The splash path has its own 10-second timer guarded by
 * isSplashResult. showAd plays the reward video held by the library's singleton.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.obvenix.cbxlib.ad.RewardAdInteractionListener;
import com.obvenix.cbxlib.ad.RewardVideoAd;
import com.obvenix.cbxlib.ad.SplashAD;
import com.obvenix.cbxlib.ad.SplashADListener;
import com.dranero.adcommon.ads.info.AdType;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CbxAdsImpl extends BaseAdsImpl {
    //同一时间只允许一个激励视频请求
    private static AtomicBoolean isPlayAd = new AtomicBoolean(false);
    /**
     * Static, so it counts rejected reward loads across every instance. It is reset once it passes
     * 2.
     */
    private static int failedCount = 0;

    /**
     * Timeout timer for the current reward request; each new request cancels and replaces it.
     */
    private CountDownTimer rewardCountDownTimer;
    /**
     * Set by any splash result callback. The splash timer fires later and reports a timeout only
     * while this is still false.
     */
    private boolean isSplashResult = false;
    /**
     * Set only when the reward timer fires first, so a load or error that arrives late reports
     * nothing and does not call nextPlatform a second time.
     */
    private boolean rewardVideoTimeOut = false;
    /**
     * Marks that the current reward request has already had its outcome handled, so later load,
     * error or timeout events are ignored.
     */
    private boolean haveCallValue = false;

    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        LogUtil2.debug(TAG, "进入load方法 adOtherPlaceId:" + adOtherPlaceId + "  placeId:" + placeId);
        // replace removes every occurrence of the suffix, e.g. "123_new" becomes "123" before it
        // is passed to the SDK.
        if (adOtherPlaceId != null && adOtherPlaceId.contains("_new")) {
            adOtherPlaceId = adOtherPlaceId.replace("_new", "");
        }
        // A request that throws synchronously falls straight through to the next platform.
        if (initChannelType == AdType.AD_TYPE_SPLASH) {
            isSplashResult = false;
            try {
                requestSplashAd(adOtherPlaceId);
            } catch (Exception e) {
                e.printStackTrace();
                basicAd.nextPlatform();
            }
        } else if (initChannelType == AdType.AD_TYPE_REWARD_VIDEO) {
            // Only a caller that flips the shared flag from false to true starts a request.
            // Per-request flags are reset before the request so stale values from the previous
            // request cannot suppress this one.
            if (isPlayAd.compareAndSet(false, true)) {
                rewardVideoTimeOut = false;
                haveCallValue = false;
                requestRewardVideoAd(adOtherPlaceId);
            } else {
                // Trace: the first and second rejections leave count 1 and 2. The third makes it
                // 3, which is more than 2, so the flag and the count are cleared. Each of these
                // rejected calls still moves to the next platform, so the fourth load can take the
                // flag.
                failedCount++;
                LogUtil2.debug(TAG, "已经存在广告，因为全部唯一的原因，将请求下一家 failedCount:" + failedCount);
                if (failedCount > 2) {
                    isPlayAd.set(false);
                    failedCount = 0;
                }
                basicAd.nextPlatform();
            }
        } else {
            // This adapter serves only splash and reward video.
            basicAd.nextPlatform();
        }
    }

    @Override
    public void showAd(Activity activity) {
        super.showAd(activity);
        // If the singleton has no ready ad, nothing is played and no fallback is triggered.
        if (RewardVideoAd.getInstance().isAdEnable()) {
            RewardVideoAd.getInstance().showRewardVideoAd(activity);
        }
    }

    private void requestRewardVideoAd(String adOtherPlaceId) {
        // Each request re-initialises the library's singleton with a new listener bound to this
        // instance's basicAd and flags.
        RewardVideoAd.getInstance().init(mContext, adOtherPlaceId, new RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                LogUtil2.debug(TAG, "onAdClicked");
                basicAd.dealOtherStatusReport(9, currentAdWeightInfoBean.getCode() + "reward video AdClick", "");
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdViewClick();
                }
            }

            @Override
            public void onError(String errorMsg) {
                LogUtil2.debug(TAG, "onError " + errorMsg);
                // Reports and falls back only on the first outcome and only if the timer has not
                // already done so. The shared flag is released in every case so the next reward
                // load can start.
                if (!haveCallValue) {
                    haveCallValue = true;

                    if (!rewardVideoTimeOut) {
                        if (rewardCountDownTimer != null) {
                            rewardCountDownTimer.cancel();
                        }
                        basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg:" + errorMsg);
                        basicAd.nextPlatform();
                    }
                }
                isPlayAd.set(false);
            }

            @Override
            public void onPageDismiss() {
                // Dismissal releases the shared flag. After a successful load the flag stays held
                // until this call, an error, or the timeout.
                LogUtil2.debug(TAG, "onPageDismiss   basicAd.getRewardAdListener():" + basicAd.getRewardAdListener());
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdClose();
                }
                isPlayAd.set(false);
            }

            @Override
            public void onRewardVideoAdLoad() {
                LogUtil2.debug(TAG, "onRewardVideoAdLoad");
                // haveCallValue is set even when the timer has already fired, so a late load is
                // swallowed without notifying the listener.
                if (!haveCallValue) {
                    if (!rewardVideoTimeOut) {
                        if (rewardCountDownTimer != null) {
                            rewardCountDownTimer.cancel();
                        }
                        basicAd.dealOtherStatusReport(6, currentAdWeightInfoBean.getCode() + "reward video Ad load", "");
                        if (basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onAdLoad();
                        }
                    }

                    haveCallValue = true;
                }
            }

            @Override
            public void onVideoPlayEnd() {
                LogUtil2.debug(TAG, "onVideoPlayEnd");
                if (basicAd.getRewardAdListener() != null) {
                    // Reward is granted with amount 1 when playback ends.
                    basicAd.getRewardAdListener().onRewardVerify(true, 1, "");
                }
            }

            @Override
            public void onVideoPlayError(String errorMsg) {
                LogUtil2.debug(TAG, "onVideoPlayError" + errorMsg);
                // Playback errors are treated like load errors: the first outcome reports code 7
                // and falls back, and the flag is always released.
                if (!haveCallValue) {
                    if (!rewardVideoTimeOut) {
                        if (rewardCountDownTimer != null) {
                            rewardCountDownTimer.cancel();
                        }
                        basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg:" + errorMsg);
                        basicAd.nextPlatform();
                    }
                    haveCallValue = true;
                }

                isPlayAd.set(false);
            }

            @Override
            public void onVideoPlayStart() {
                LogUtil2.debug(TAG, "onVideoPlayStart");
                // Status code 8 is reported at play start, the same code onLandingPageOpen uses in
                // FlyingAdsImpl.
                basicAd.dealOtherStatusReport(8, currentAdWeightInfoBean.getCode() + "reward video AdShow", "");
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdViewShow(basicAd.getCurrentPlatform());
                }
            }
        });

        // The request is made only after the listener is registered, so no callback can be missed.
        RewardVideoAd.getInstance().requestRewardAd();

        if (rewardCountDownTimer != null) {
            rewardCountDownTimer.cancel();
        }
        // 20000 ms with 1000 ms ticks. Ticks do nothing; only onFinish matters.
        rewardCountDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogUtil2.debug(TAG, "计时器 到点  rewardVideoTimeOut=" + rewardVideoTimeOut);
                // Acts only if neither load nor error has arrived. It sets rewardVideoTimeOut so
                // later callbacks skip their reporting.
                if (!haveCallValue) {
                    rewardVideoTimeOut = true;
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg: timeout");
                    isPlayAd.set(false);
                    basicAd.nextPlatform();
                }
            }
        }.start();
    }

    /**
     * The last SplashAD argument, 3 * 1000, is passed to the library as is. The result arrives
     * only through the listener below.
     */
    private void requestSplashAd(String adOtherPlaceId) {
        LogUtil2.debug(TAG, "请求鸿典开屏 id=" + adOtherPlaceId);

        // Removes any earlier views so the splash gets an empty container.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        //展示开屏
        new SplashAD(mContext, mAdContainer, adOtherPlaceId, new SplashADListener() {
            @Override
            public void onADClick() {
                LogUtil2.debug(TAG, "onADClick    ");
                // Status codes match the reward path: 9 click, 8 show, 6 load, 7 failure.
                basicAd.dealOtherStatusReport(9, "splashAdClick");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewClick();
                }
            }

            @Override
            public void onADDismissed() {
                LogUtil2.debug(TAG, "onADDismissed    ");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdClose();
                }
            }

            @Override
            public void onADExposure() {
                LogUtil2.debug(TAG, "onADExposure");
                basicAd.dealOtherStatusReport(8, "splashAdShow");
                // Exposure, load, presentation and no-ad each set isSplashResult, so any of them
                // stops the timeout below from reporting.
                isSplashResult = true;
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewShow();
                }
            }

            @Override
            public void onADLoaded() {
                LogUtil2.debug(TAG, "onADLoaded    ");
                isSplashResult = true;
                basicAd.dealOtherStatusReport(6, "splashAdload");
                if (basicAd.getAdListener() != null) {
                    // Success is signalled with an empty list, because the splash renders itself
                    // into the container.
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onADPresent() {
                LogUtil2.debug(TAG, "onADPresent");
                isSplashResult = true;
            }

            @Override
            public void onNoAD(String msg) {
                LogUtil2.debug(TAG, "onNoAD    s=" + msg);
                basicAd.dealOtherStatusReport(7, "splashAdFailed", "error code: errorMsg:" + msg);
                isSplashResult = true;
                // A no-ad result falls back to the next platform but does not call
                // onDataLoadAdFailed, unlike the timeout path.
                basicAd.nextPlatform();
            }
        }, 3 * 1000);


        // The timer is not kept, so it cannot be cancelled. It always runs the full 10 seconds and
        // relies on isSplashResult to do nothing once a result has arrived.
        new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogUtil2.debug(TAG, "cbx开屏计时器 到点  isSplashResult=" + isSplashResult);
                if (!isSplashResult) {
                    isSplashResult = true;
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg:time out");
                    // On timeout it both advances to the next platform and reports failure code -1
                    // to the listener.
                    basicAd.nextPlatform();
                    if (basicAd.getAdListener() != null) {
                        basicAd.getAdListener().onDataLoadAdFailed(-1, "cbx splash time out");
                    }
                }
            }
        }.start();
    }

}
