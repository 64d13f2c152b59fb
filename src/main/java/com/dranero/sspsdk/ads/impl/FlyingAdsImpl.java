/*
 * Reward-video adapter for the mob68 library. loadAd takes two ids from the first two parts of the
 * BasicAd's current platform key split on "_", then builds a RewardVideoAd whose listener reports
 * status codes to basicAd. The listener forwards each event to the reward listener on the main
 * thread through handler. showAd plays the ad if it is ready and otherwise falls back. init must
 * run before loadAd, because handler is created there and the callbacks post to it.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.BasicAd;
import com.dranero.sspsdk.ads.SdkRewardVideoAd;
import com.mob68.ad.RewardVideoAd;
import com.mob68.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

public class FlyingAdsImpl extends BaseAdsImpl {

    /**
     * Rebuilt on every loadAd and read by showAd.
     */
    private RewardVideoAd mRewardVideoAd;
    /**
     * Reset per load, so only one of onReward and onVideoPlayComplete, whichever comes first,
     * reaches onRewardVerify.
     */
    private boolean hasReward = false;
    /**
     * The SDK placement id kept from loadAd, because showAd needs it again.
     */
    private String otherAdSlot;
    private Handler handler;

    /**
     * Set only when basicAd is an SdkRewardVideoAd; otherwise it keeps whatever an earlier load
     * assigned.
     */
    private SdkRewardVideoAd rewardVideoAd;

    @Override
    public void init(Context mContext, ViewGroup adContainer, BasicAd basicAd, AdType initChannelType, AdType currentChannelType, AdWeightInfoBean currentAdWeightInfoBean) {
        super.init(mContext, adContainer, basicAd, initChannelType, currentChannelType, currentAdWeightInfoBean);
        // Main-looper handler, so events from SDK callbacks reach the app's listeners on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        String weightInfoKey = basicAd.getCurrentPlatformKey();
        hasReward = false;
        if (basicAd instanceof SdkRewardVideoAd) {
            rewardVideoAd = (SdkRewardVideoAd) basicAd;
        }
        otherAdSlot = adOtherPlaceId;
        // With no key the two ids cannot be derived, so the load is handed to the next platform.
        if (StringUtils.isEmpty(weightInfoKey)) {
            basicAd.nextPlatform();
            return;
        }
        // Example: "abc_xyz" gives ["abc", "xyz"] and "a_b_c" uses only "a" and "b". "abc" or
        // "abc_" gives one element, because split drops trailing empties, so that case falls back.
        final String[] strings = weightInfoKey.split("_");

        if (strings.length < 2) {
            basicAd.nextPlatform();
            return;
        }

        LogUtil2.debug(TAG, "=================当前thread1============111" + Thread.currentThread());
        // strings[0], adOtherPlaceId and strings[1] are passed in this order. Each call replaces
        // the previously built ad.
        mRewardVideoAd = new RewardVideoAd(mContext, strings[0], adOtherPlaceId, strings[1], new IRewardVideoAdListener() {
            @Override
            public void onLandingPageOpen() {
                LogUtil2.debug(TAG, "onLandingPageOpen");
                // Opening the landing page is reported as the show event, code 8.
                basicAd.dealOtherStatusReport(8, currentAdWeightInfoBean.getCode() + "reward video AdShow", "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onAdViewShow(basicAd.getCurrentPlatform());
                        }
                    }
                });
            }

            @Override
            public void onAdClick(long time) {
                // placeId is captured from loadAd's parameter and is used only in the log text.
                LogUtil2.debug(TAG, "onAdClick adid:" + placeId);
                basicAd.dealOtherStatusReport(9, currentAdWeightInfoBean.getCode() + "reward video AdClick", "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (basicAd != null && basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onAdViewClick();
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(String msg) {
                LogUtil2.debug(TAG, "=================当前thread2=============" + Thread.currentThread());
                LogUtil2.debug(TAG, "onAdFailed 错误信息:" + msg + " adid:" + placeId);
                // The report goes out on the callback's thread, while nextPlatform is posted to
                // the main thread.
                basicAd.dealOtherStatusReport(7, "reward video Adfailed", "error code: errorMsg:" + msg);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        basicAd.nextPlatform();
                    }
                });


            }

            @Override
            public void onAdPreSuccess() {
            }

            @Override
            public void onAdSuccess() {
                LogUtil2.debug(TAG, "onAdSuccess   是否ready=" + mRewardVideoAd.isReady());
                // A successful load is reported with code 6 before the listener is told on the
                // main thread.
                basicAd.dealOtherStatusReport(6, currentAdWeightInfoBean.getCode() + "reward video AdShow", "");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (basicAd != null && basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onAdLoad();
                        }
                    }
                });

            }

            @Override
            public void onLandingPageClose() {
                LogUtil2.debug(TAG, "onLandingPageClose  adid:" + placeId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onAdClose();
                        }
                    }
                });

            }

            @Override
            public void onReward(HashMap<String, String> info) {
                LogUtil2.debug(TAG, "onReward  adid:" + placeId);
                // Skips the call if completion already granted the reward for this load.
                if (hasReward) {
                    return;
                }

                hasReward = true;
                if (basicAd.getRewardAdListener() != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reward callback grants amount 1, while onVideoPlayComplete
                            // grants 0.
                            basicAd.getRewardAdListener().onRewardVerify(true, 1, "");
                        }
                    });
                }
            }

            @Override
            public void onVideoPlayClose(long time) {
                LogUtil2.debug(TAG, "onVideoPlayClose");
            }

            @Override
            public void onVideoPlayComplete() {
                LogUtil2.debug(TAG, "onVideoPlayComplete  adid:" + placeId);
                if (hasReward) {
                    return;
                }
                // Completion is the other path to a reward; it is also blocked once hasReward is
                // set.
                hasReward = true;
                if (basicAd != null && basicAd.getRewardAdListener() != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            basicAd.getRewardAdListener().onRewardVerify(true, 0, "");
                        }
                    });
                }
            }

            @Override
            public void onVideoPlayError(String msg) {
                LogUtil2.debug(TAG, "onVideoPlayError");
            }

            @Override
            public void onVideoPlayStart() {
                LogUtil2.debug(TAG, "onVideoPlayStart");
            }
        });

        LogUtil2.debug(TAG, "=================当前thread1============2222" + Thread.currentThread());

    }

    @Override
    public void showAd(Activity activity) {
        // The ad must be built and report ready, otherwise the next platform is tried. The
        // activity argument is not used.
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            mRewardVideoAd.showAd(otherAdSlot);
        } else {
            basicAd.nextPlatform();
        }
    }

}
