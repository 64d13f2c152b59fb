/*
 * Loads and shows Kuaishou (KsAdSDK) ads for one ad slot, working through basicAd, the object
 * inherited from BaseAdsImpl. loadAd starts the SDK through SdkManager, then picks a request
 * method by initChannelType. Each request method builds a KsScene from the numeric slot id and
 * registers an SDK listener. The listeners turn results into status reports and client callbacks
 * on basicAd. A success ends in createAdView or onDataLoadSuccess, and a failure ends in
 * basicAd.nextPlatform(). Reward and full-screen ads are kept in fields after loading and played
 * later by showAd, and the reward path adds a 15-second timer that shares two flags with its
 * listener.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.DrawExpressAd;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 快手
 */

public class KuaiShouAdsImpl extends BaseAdsImpl {

    /**
     * The loaded reward ad that showAd plays first. loadAd clears it, and the reward callbacks and
     * the timer set it to null when that load fails, times out or gives an ad that is not enabled.
     */
    private KsRewardVideoAd mRewardVideoAd;
    /**
     * The loaded full-screen ad that showAd plays when no enabled reward ad is held. Every loadAd
     * clears it, so an ad from an earlier load is not shown.
     */
    private KsFullScreenVideoAd mFullScreenVideoAd;
    /**
     * Slot id from the last loadAd call, read here only in log lines.
     */
    private String adId;

    /**
     * Set once the SDK has answered the current reward request, by either success or error. The
     * timer reads it to decide whether the request timed out.
     */
    private boolean isAdValue;
    /**
     * Set by the timer when it fires before any SDK answer. Later SDK callbacks for that request
     * then stop without reporting again, so the request does not report a failure or call
     * nextPlatform twice.
     */
    private boolean isTimeOut;
    /**
     * Timeout timer of the latest reward request, kept so the next reward request can cancel it
     * before it fires against the new request's flags.
     */
    private CountDownTimer timer;


    /**
     * Dispatches one load for adOtherPlaceId, the SDK slot id, which every request method parses
     * as a long. Both cached ads are cleared first so showAd cannot play an ad left over from an
     * earlier load.
     */
    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        adId = placeId;
        mRewardVideoAd = null;
        mFullScreenVideoAd = null;

        LogUtil2.debug(TAG, "快手请求广告 广告id：" + adOtherPlaceId + " initChannelType:" + initChannelType);
        //快手SDK初始化
        SdkManager.getInstance().initKuaiShou();
        // The try covers only the code that runs before each request method returns, such as a
        // slot id that fails to parse. Exceptions thrown later inside SDK listener callbacks,
        // after loadAd has returned, are outside it.
        try {
            switch (initChannelType) {
                //激励视频广告
                case AD_TYPE_REWARD_VIDEO: {
                    requestRewardAd(adOtherPlaceId);
                }
                break;
                //draw视频广告
                case AD_TYPE_DRAW_VIDEO: {
                    requestDrawAd(adOtherPlaceId);
                }
                break;
                //信息流广告
                case AD_TYPE_INFO_ONLY_DATA:
                case AD_TYPE_INFO: {
                    // Both info types share this path, and nothing is requested while basicAd is
                    // null. A slot id containing "_n" selects self-rendered native ads: every "_n"
                    // is removed, so "12345_n" becomes "12345" before parsing. Other ids go to
                    // template feed ads.
                    if (basicAd != null) {
                        if (adOtherPlaceId.contains("_n")) {
                            String newAdplace = adOtherPlaceId.replace("_n", "");
                            LogUtil2.debug(TAG, "========requestkuaishouAd方法中======newAdplace：" + newAdplace);
                            // 自渲染原生信息流广告  面板尺寸不用管
                            requestNativeInfoAd(newAdplace);
                        } else {
                            //模板信息流广告
                            requestInfoAd(adOtherPlaceId);
                        }
                    }
                }
                break;
                //插屏全屏广告
                case AD_TYPE_FULL_SCREEN_VIDEO: {
                    requestFullScreenAd(adOtherPlaceId);
                }
                break;
                case AD_TYPE_SPLASH: {
                    requestSplashAd(adOtherPlaceId);
                }
                break;
                // Types with no case here go straight to basicAd.nextPlatform() without any SDK
                // request.
                default: {
                    basicAd.nextPlatform();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the synchronous part throws, for example a non-numeric id, so the load
            // still ends in nextPlatform instead of stopping with no result.
            basicAd.nextPlatform();
        }

    }


    /**
     * 请求信息流广告
     */
    private void requestInfoAd(String adOtherPlaceId) {
        LogUtil2.debug(TAG, "请求快手的模板信息流广告======requestInfoAd");
        AdPlaceUserConfig mAdPlaceUserConfig = basicAd.getAdPlaceUserConfig();
        // A size of 0 means no size is passed to the SDK. User config values count only when
        // positive.
        int adWidth = 0;
        int adHeight = 0;
        if (mAdPlaceUserConfig != null) {
            LogUtil2.debug(TAG, "requestTemplateNative()==================获取用户配置=============" + mAdPlaceUserConfig.toString());
            if (mAdPlaceUserConfig.getAdWidth() > 0) {
                adWidth = mAdPlaceUserConfig.getAdWidth();
            }

            if (mAdPlaceUserConfig.getAdHeight() > 0) {
                adHeight = mAdPlaceUserConfig.getAdHeight();
            }
        }

        // When a container is set, its measured width replaces the config width even if it is 0,
        // and its height is used only if that width is positive. Example: config 300x200 with a
        // container not yet laid out gives width 0 and height 200, so the builder gets no width
        // while setHeight(200) still applies.
        if (mAdContainer != null) {
            adWidth = mAdContainer.getWidth();//直接取广告容器的尺寸
            if (adWidth > 0) {
                adHeight = mAdContainer.getHeight();
            }
        }

        // The ad count defaults to 1. The place config is read only when there is no user config
        // at all, so a user config with count 0 keeps 1 rather than falling back to the place
        // config's number.
        int adnum = 1;
        if (mAdPlaceUserConfig != null) {
            if (mAdPlaceUserConfig.getAdCount() > 0) {
                adnum = mAdPlaceUserConfig.getAdCount();
            }
        } else {
            //获取广告位配置信息
            AdPlaceConfigBean mBasePlaceConfig = basicAd.getAdPlaceConfig();
            if (mBasePlaceConfig.getAdNumber() > 0) {
                adnum = mBasePlaceConfig.getAdNumber();
            }
        }

        LogUtil2.debug(TAG, "======准备设置 w:" + adWidth + "   H:" + adHeight);
        KsScene.Builder builder;
        // Width is set only when positive. The builder is always given adNum(1), and the count
        // chosen above is then applied to the built scene through setAdNum.
        if (adWidth > 0) {
            builder = new KsScene.Builder(Long.parseLong(adOtherPlaceId)).adNum(1).width(adWidth);
        } else {
            builder = new KsScene.Builder(Long.parseLong(adOtherPlaceId)).adNum(1);
        }

        KsScene ksScene = builder.build();
        ksScene.setAdNum(adnum);
        if (adHeight > 0) {
            ksScene.setHeight(adHeight);
        }
        KsAdSDK.getLoadManager().loadFeedAd(ksScene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                LogUtil2.debug(TAG, "onFeedAdLoad :" + list);
                // A null or empty list is handled like an error: status 7 and nextPlatform, with
                // no client callback.
                if (list == null || list.isEmpty()) {
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "no" + " errorMsg:" + "data is empty");
                    basicAd.nextPlatform();
                    return;
                }
                basicAd.dealOtherStatusReport(6, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_loadData", "");
                // Each feed ad is wrapped in an AdNativeInfoBean with video sound off and no
                // autoplay on non-WiFi networks. The whole list goes first to the client
                // listener's onDataLoadSuccess, then to basicAd.createAdView.
                List infoList = new ArrayList<>();
                for (KsFeedAd ksFeedAd : list) {
                    AdNativeAdInfoImp adNativeAdInfoImp = new AdNativeInfoBean();
                    //视频播放配置
                    ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(false)//设置视频播放时是否有声音
                            .dataFlowAutoStart(false)//设置在非WiFi网络下是否自动播放
                            .build());
                    adNativeAdInfoImp.setKsFeedAd(ksFeedAd);
                    infoList.add(adNativeAdInfoImp);

                }
                LogUtil2.debug(TAG, "封装完成 feed流广告，准备调用createadview");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onDataLoadSuccess(infoList);
                }
                basicAd.createAdView(infoList);

            }

            // An SDK load failure reports status 7 with the SDK code and message, then calls
            // nextPlatform.
            @Override
            public void onError(int code, String msg) {
                LogUtil2.debug(TAG, "onError msg:" + msg + " code:" + code);
                basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + code + " errorMsg:" + msg);
                basicAd.nextPlatform();
            }
        });


    }


    /**
     * 请求快手的自渲染原生信息流广告
     */
    private void requestNativeInfoAd(String adOtherPlaceId) {
        // The count is resolved as in requestInfoAd: a positive user config count, else a positive
        // place config number only when there is no user config, else 1. Here it goes straight
        // into the builder.
        int adNum = 1;

        AdPlaceUserConfig mAdPlaceUserConfig = basicAd.getAdPlaceUserConfig();

        if (mAdPlaceUserConfig != null) {
            if (mAdPlaceUserConfig.getAdCount() > 0) {
                adNum = mAdPlaceUserConfig.getAdCount();
            }
        } else {
            //获取广告位配置信息
            AdPlaceConfigBean configBean = basicAd.getAdPlaceConfig();
            if (configBean.getAdNumber() > 0) {
                adNum = configBean.getAdNumber();
            }
        }
        LogUtil2.debug(TAG, "请求快手的原生自渲染信息流广告======requestNativeInfoAd adNum:" + adNum);
        //初始化请求参数
        KsScene ksScene = new KsScene.Builder(Long.parseLong(adOtherPlaceId)).adNum(adNum).build();

        //加载原生自渲染广告
        KsAdSDK.getLoadManager().loadNativeAd(ksScene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil2.debug(TAG, "onError msg:" + msg + " code:" + code + " adId:" + adId);
                basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + code + " errorMsg:" + msg);
                basicAd.nextPlatform();
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                LogUtil2.debug(TAG, "onNativeAdLoad方法  " + list + "  adId:" + adId);
                // An empty or null result is reported as a failure and calls nextPlatform, so
                // createAdView is not reached.
                if (list == null || list.isEmpty()) {
                    LogUtil2.debug(TAG, "onError msg: adList is empty");
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "" + " errorMsg:" + "adlist is empty");
                    basicAd.nextPlatform();

                } else {
                    basicAd.dealOtherStatusReport(6, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_nativeAdReady");

                    // Null entries are skipped, so the list passed to createAdView can be shorter
                    // than the SDK's list or even empty.
                    List<AdNativeInfoBean> adNativeInfoBeanList = new ArrayList<>();
                    //路由层 数据 封装
                    for (KsNativeAd ksNativeAd : list) {
                        if (ksNativeAd == null) {
                            continue;
                        }
                        AdNativeInfoBean adResBean = new AdNativeInfoBean();
                        // 广告标题
                        adResBean.setAdTitle(ksNativeAd.getActionDescription());
                        // 广告描述
                        adResBean.setAdDescription(ksNativeAd.getAdDescription());
                        //广告平台的logo
                        adResBean.setAdLogBtimp(ksNativeAd.getSdkLogo());
                        //设置图片链接  获取图片链接
                        if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                            List<KsImage> pics = ksNativeAd.getImageList();
                            List<String> urls = new ArrayList<String>();
                            for (KsImage image : pics) {
                                if (image.isValid()) {
                                    if (urls.size() >= 3)
                                        continue;
                                    urls.add(image.getImageUrl());
                                }
                            }
                            if (urls.size() > 0) {
                                adResBean.setAdImageUrl(urls.get(0));
                                if (urls.size() < 2) {
                                    String img1 = urls.get(0);
                                    urls.add(img1);
                                    urls.add(img1);
                                } else if (urls.size() < 3) {
                                    urls.add(urls.get(0));
                                }
                                adResBean.setMoreUrls(urls);
                            }
                        }
                        //去适配第三方接口的广告类型
                        int adRealType;
                        // The SDK interaction type is mapped to this SDK's ad type: the value 2
                        // becomes 0, and any other value becomes 1.
                        if (ksNativeAd.getInteractionType() == 2) {
                            adRealType = 0;
                        } else {
                            adRealType = 1;
                        }
                        adResBean.setAdType(adRealType);

                        //广告平台的icon
                        adResBean.setAdIconUrl(ksNativeAd.getAppIconUrl());

                        adResBean.setChannelType(ChannelType.KUAISHOU_CHANNEL_TYPE);
                        //设置上下文环境
                        adResBean.setContext(mContext);
                        // The bean keeps basicAd, the context and the SDK ad, so code that renders
                        // it later can reach all three.
                        adResBean.setBasicAd(basicAd);
                        adResBean.setKsNativeAd(ksNativeAd);
                        //如果是视频广告
                        if (ksNativeAd.getMaterialType() == 1) {
                            //设置广告视频播放配置
                            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                    .videoSoundEnable(true)//设置视频播放时是否有声音
                                    .dataFlowAutoStart(true)//设置在非WiFi网络下是否自动播放
                                    .build();
                            adResBean.setVideoView(ksNativeAd.getVideoView(mContext, videoPlayConfig));

                        }
                        adNativeInfoBeanList.add(adResBean);
                        LogUtil2.debug(TAG, "img url:" + adResBean.getAdImageUrl());
                    }
                    // Called even when every entry was null and the list is empty.
                    basicAd.createAdView(adNativeInfoBeanList);
                }
            }
        });

        // Logged right after the load call is issued, and results arrive through the listener
        // above.
        LogUtil2.debug(TAG, "请求快手的原生自渲染信息流广告=====start load ad");
    }


    //全屏插页广告
    private void requestFullScreenAd(String adOtherPlaceId) {
        // Long.valueOf rejects a non-numeric id the same way Long.parseLong does, so a bad id
        // throws here and reaches the catch in loadAd.
        KsScene ksScene = new KsScene.Builder(Long.valueOf(adOtherPlaceId)).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(ksScene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil2.debug(TAG, "onError msg:" + msg + " code:" + code);

                basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + code + " errorMsg:" + msg);
                basicAd.nextPlatform();
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                LogUtil2.debug(TAG, "onFullScreenVideoAdLoad");
                // An empty or null result fails the load with status 7 and nextPlatform.
                if (list == null || list.size() <= 0) {
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "no" + " errorMsg:" + "data is empty");
                    basicAd.nextPlatform();
                    return;
                }

                // Only the first ad is kept, and showAd plays it later. Its interaction listener
                // is attached now, so show, click and close events reach basicAd's ad listener.
                mFullScreenVideoAd = list.get(0);
                //设置广告的展示监听器
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil2.debug(TAG, "onAdClicked");
                        basicAd.dealOtherStatusReport(9, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_click", "");
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdViewClick();
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        LogUtil2.debug(TAG, "onPageDismiss");
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdClose();
                        }

                    }

                    // Skip and play end are only logged here, and closing is reported through
                    // onPageDismiss.
                    @Override
                    public void onSkippedVideo() {
                        LogUtil2.debug(TAG, "onSkippedVideo");


                    }

                    @Override
                    public void onVideoPlayEnd() {
                        LogUtil2.debug(TAG, "onVideoPlayEnd");

                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        LogUtil2.debug(TAG, "onVideoPlayError code:" + code + " extra:" + extra);
                        //视频播放错误
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onDataLoadAdFailed(code, "" + extra);
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtil2.debug(TAG, "onVideoPlayStart");
                        //视频开始播放。
                        basicAd.dealOtherStatusReport(8, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_show", "");
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdViewShow();
                        }

                    }
                });
                // Status 6 and onDataLoadSuccess with an empty list mark the ad as ready. No data
                // is passed, because the ad itself stays in mFullScreenVideoAd for showAd.
                basicAd.dealOtherStatusReport(6, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_loadData", "");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }

            }
        });
    }

    /**
     * 请求激励视频广告
     */
    private void requestRewardAd(String adOtherPlaceId) {
        //初始化激励视频广告请求参数
        KsScene ksScene = new KsScene.Builder(Long.valueOf(adOtherPlaceId)).build();
        LogUtil2.debug(TAG, "requestRewardAd=====start adOtherPlaceId:" + adOtherPlaceId);
        // Each reward load starts unanswered and untimed, with an earlier load's timer cancelled.
        isAdValue = false;
        isTimeOut = false;
        if (timer != null) {
            timer.cancel();
        }
        // The listener and the timer below share isAdValue and isTimeOut. Whichever SDK callback
        // comes first sets isAdValue, so the timer only logs when it fires later.
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {

                LogUtil2.warn(TAG, "onError msg:" + msg + " code:" + code + " isTimeOut:" + isTimeOut);
                if (!isAdValue) {
                    isAdValue = true;
                }
                // An error arriving after the timer has already failed the request is only logged,
                // so status 7 and nextPlatform are not repeated.
                if (!isTimeOut)//如果是true的话说明是计时器调用的
                {
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + code + " errorMsg:" + msg);
                    basicAd.nextPlatform();
                }

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                if (!isAdValue) {
                    isAdValue = true;
                }

                LogUtil2.debug(TAG, "onRewardVideoAdLoad  data:" + list + "  isTimeOut:" + isTimeOut);
                //当前不是计时器调用的，可以执行，避免计时器到点返回广告。而装载器到了一定时间之后才告诉结果的情况。
                if (isTimeOut)//如果是true的话说明是计时器调用的，不再继续执行
                    return;

                // Past the timeout check, an empty result fails the request and clears any held
                // reward ad.
                if (list == null || list.size() <= 0) {
                    mRewardVideoAd = null;
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "no" + " errorMsg:" + "data is empty");
                    basicAd.nextPlatform();
                    return;
                }
                if (mRewardVideoAd != null) {
                    mRewardVideoAd = null;
                }

                // Only the first ad is used. One whose isAdEnable is false is dropped and fails
                // the request like an empty list.
                mRewardVideoAd = list.get(0);
                //判断广告是否有效
                if (!mRewardVideoAd.isAdEnable()) {
                    mRewardVideoAd = null;
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "no" + " errorMsg:" + "data is no able");
                    basicAd.nextPlatform();
                    return;
                }

                // Status 6 is reported before the interaction listener is attached and before the
                // client's onAdLoad, so it is sent even when no reward listener is registered.
                basicAd.dealOtherStatusReport(6, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_loadData", "");
                //如果广告有效，设置广告的播放监听器，
                mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil2.debug(TAG, "onAdClicked");
                        basicAd.dealOtherStatusReport(9, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_click", "");

                        if (basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onAdViewClick();
                        }

                    }

                    @Override
                    public void onPageDismiss() {
                        LogUtil2.debug(TAG, "onPageDismiss");


                        if (basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onAdClose();
                        }


                    }

                    @Override
                    public void onRewardVerify() {
                        //视频播放完成，激励验证完成
                        LogUtil2.debug(TAG, "onRewardVerify");

                        // Verification is forwarded as onRewardVerify(true, 0, "") with fixed
                        // arguments, since the SDK callback carries none.
                        if (basicAd.getRewardAdListener() != null) {
                            basicAd.getRewardAdListener().onRewardVerify(true, 0, "");
                        }
                    }

                    // Play end and play errors are only logged for reward ads, and the client
                    // hears nothing of them.
                    @Override
                    public void onVideoPlayEnd() {
                        LogUtil2.debug(TAG, "onVideoPlayEnd");

                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        LogUtil2.debug(TAG, "onVideoPlayError code:" + code + " extra:" + extra);

                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtil2.debug(TAG, "onVideoPlayStart");
                        //视频开始播放。
                        basicAd.dealOtherStatusReport(8, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_show", "");

                        if (basicAd.getRewardAdListener() != null) {
                            // The show event carries basicAd.getCurrentPlatform(), after status 8
                            // is reported.
                            basicAd.getRewardAdListener().onAdViewShow(basicAd.getCurrentPlatform());
                        }
                    }
                });

                LogUtil2.debug(TAG, "准备调用到客户端 RewardAdListener().onAdLoad() 方法");
                // onAdLoad tells the client that showAd can now play the ad held in
                // mRewardVideoAd.
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdLoad();
                }

            }
        });
        LogUtil2.debug(TAG, "requestRewardAd=====end code adOtherPlaceId:" + adOtherPlaceId);

        // The timer is created after the load call returns and counts 15000 ms from then. Ticks
        // come every 1000 ms, but onTick does nothing, so only onFinish matters. If the SDK has
        // answered by then, isAdValue is true and onFinish only logs.
        timer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LogUtil2.debug(TAG, "计时器 到点  是否有广告反馈=" + isAdValue);
                // With no answer within 15 s, the request is failed with a timeout status and
                // nextPlatform. isTimeOut is set so a late success or error is ignored.
                if (!isAdValue) {
                    mRewardVideoAd = null;
                    isTimeOut = true;
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code:" + "" + " errorMsg: " + "time out");
                    basicAd.nextPlatform();
                }
            }
        }.start();
    }


    /**
     * Draw ads use the same count rule as the native request: a positive user config count, else a
     * positive place config number when no user config exists, else 1.
     */
    private void requestDrawAd(String adOtherPlaceId) {
        int adNum = 1;

        AdPlaceUserConfig mAdPlaceUserConfig = basicAd.getAdPlaceUserConfig();
        if (mAdPlaceUserConfig != null) {
            if (mAdPlaceUserConfig.getAdCount() > 0) {
                adNum = mAdPlaceUserConfig.getAdCount();
            }
        } else {
            //获取广告位配置信息
            AdPlaceConfigBean configBean = basicAd.getAdPlaceConfig();
            if (configBean.getAdNumber() > 0) {
                adNum = configBean.getAdNumber();
            }
        }

        KsScene scene = new KsScene.Builder(Long.valueOf(adOtherPlaceId)).adNum(adNum).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil2.debug(TAG, "onError msg:" + msg + " code:" + code);

                basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + code + " errorMsg:" + msg);
                basicAd.nextPlatform();
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> list) {
                LogUtil2.debug(TAG, "onDrawAdLoad");


                // An empty or null result fails with status 7 and nextPlatform.
                if (list == null || list.isEmpty()) {
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "no" + " errorMsg:" + "list is empty");
                    basicAd.nextPlatform();
                    return;
                }
                List<AdNativeInfoBean> adResBeanList = new ArrayList<>();
                for (KsDrawAd ksDrawAd : list) {
                    if (ksDrawAd == null) {
                        continue;
                    }
                    // Each draw ad is wrapped in a DrawExpressAd holding the SDK ad, basicAd's
                    // request id, the current platform as a string and a draw view built with
                    // mContext. The wrapper then goes into its own AdNativeInfoBean.
                    DrawExpressAd ksDrawExpress = new DrawExpressAd();
                    //添加到装载器中
                    AdNativeInfoBean adResBean = new AdNativeInfoBean();
                    ksDrawExpress.setKsDrawAd(ksDrawAd);
                    ksDrawExpress.setRequestId(basicAd.getRequestId());
                    ksDrawExpress.setSourceAdId(basicAd.getCurrentPlatform() + "");
                    ksDrawExpress.setDrawView(ksDrawAd.getDrawView(mContext));
                    adResBean.setDrawAd(ksDrawExpress);
                    adResBeanList.add(adResBean);
                    // The listener captures this loop's ksDrawExpress, so show and click events go
                    // to the listener set on that wrapper. Show and click are reported through
                    // dealOtherStatusReportMoreAd with 8 and 9, and video play events are ignored.
                    ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            LogUtil2.debug(TAG, "onAdShow");
                            basicAd.dealOtherStatusReportMoreAd(8, "drawAdShow", "", "");
                            if (ksDrawExpress.getDrawAdListener() != null) {
                                ksDrawExpress.getDrawAdListener().onAdShow(ksDrawExpress);
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            LogUtil2.debug(TAG, "onAdClicked");
                            basicAd.dealOtherStatusReportMoreAd(9, "drawAdClick", "", "");
                            if (ksDrawExpress.getDrawAdListener() != null) {
                                ksDrawExpress.getDrawAdListener().onAdClick(ksDrawExpress);
                            }
                        }

                        @Override
                        public void onVideoPlayStart() {

                        }

                        @Override
                        public void onVideoPlayPause() {

                        }

                        @Override
                        public void onVideoPlayResume() {

                        }

                        @Override
                        public void onVideoPlayEnd() {

                        }

                        @Override
                        public void onVideoPlayError() {

                        }
                    });

                }

                // Success needs both a client ad listener and at least one wrapped ad. Without a
                // listener, a load that returned ads still goes to nextPlatform. Draw ads do not
                // go through createAdView.
                if (basicAd.getAdListener() != null && !adResBeanList.isEmpty()) {
                    basicAd.getAdListener().onDataLoadSuccess(adResBeanList);
                } else {
                    basicAd.nextPlatform();
                }


            }
        });
        LogUtil2.debug(TAG, "requestDrawAd==============adOtherPlaceId:" + adOtherPlaceId);
    }

    //开屏
    private void requestSplashAd(String adOtherPlaceId) {

        // Splash loads that fail in the SDK take the same status 7 and nextPlatform path as the
        // other types.
        KsScene ksScene = new KsScene.Builder(Long.parseLong(adOtherPlaceId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(ksScene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil2.debug(TAG, "onError msg:" + msg + " code:" + code + "  adid:" + adId);

                basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + code + " errorMsg:" + msg);
                basicAd.nextPlatform();
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd splashScreenAd) {
                LogUtil2.debug(TAG, "onSplashScreenAdLoad  adid:" + adId);
                // The ad fragment can only be shown inside a FragmentActivity with a container. A
                // null or non-FragmentActivity context, or a missing container, fails the load
                // even though the SDK returned an ad.
                if (mContext == null || !(mContext instanceof FragmentActivity) || mAdContainer == null) {
                    LogUtil2.debug(TAG, "======================mcontext 判断是null，或者 不属于FragmentActivity对象导致失败 adid:" + adId);
                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "no" + " errorMsg: activity is not frameactivity");
                    basicAd.nextPlatform();
                    return;
                }

                // The container is made visible and the client is told of success before the
                // fragment is built and attached.
                mAdContainer.setVisibility(View.VISIBLE);

                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }

                //获取广告View
                Fragment mSplashFragment = splashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        //广告点击事件
                        LogUtil2.debug(TAG, "onAdClicked adid:" + adId);

                        basicAd.dealOtherStatusReport(9, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_click", "");

                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdViewClick();
                        }
                    }

                    // Show end, show error and skip all end in onAdClose, so the client gets a
                    // close event however the splash finishes.
                    @Override
                    public void onAdShowEnd() {
                        //广告播放完毕
                        LogUtil2.debug(TAG, "onAdShowEnd adid:" + adId);
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdClose();
                        }
                    }

                    @Override
                    public void onAdShowError(int err, String msg) {
                        //广告播放出错
                        LogUtil2.debug(TAG, "onAdShowError code:" + err + " extra:" + msg + " adid:" + adId);
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdClose();
                        }


                    }

                    @Override
                    public void onAdShowStart() {
                        //广告播开始放
                        LogUtil2.debug(TAG, "onAdShowStart adid:" + adId);
                        basicAd.dealOtherStatusReport(8, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_show", "");
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdViewShow();
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        //广告被跳过
                        LogUtil2.debug(TAG, "onSkippedAd adid:" + adId);
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdClose();
                        }
                    }
                });
                // If the activity is already finishing, the method returns with no status report
                // and no nextPlatform.
                FragmentActivity fragmentActivity = (FragmentActivity) mContext;
                if (fragmentActivity.isFinishing()) {
                    return;
                }
                // replace swaps whatever fragment is in the container for the splash fragment, and
                // commitAllowingStateLoss lets the commit go ahead even after the activity's state
                // was saved. If the transaction throws, the load is failed with the exception
                // text.
                try {
                    fragmentActivity.getSupportFragmentManager().beginTransaction()
                            .replace(mAdContainer.getId(), mSplashFragment)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil2.error(TAG, "快手广告fragment 加入容器出现异常 adid:" + adId + "  异常信息：" + e.toString());

                    basicAd.dealOtherStatusReport(7, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_rewardvideo", "error code:" + "no" + " errorMsg: " + e.toString());
                    basicAd.nextPlatform();
                    return;
                }
                LogUtil2.debug(TAG, "onSplashScreenAdLoad  fragment 顺利加入布局中  adid:" + adId);
                // Status 6 is reported only after the fragment has been committed.
                basicAd.dealOtherStatusReport(6, ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName() + "_loadData", "");

            }
        });


    }

    /**
     * Plays whichever ad the last load kept: an enabled reward ad first, else an enabled
     * full-screen ad, both with showLandscape(false). It does nothing if neither is held, as after
     * a failed or timed-out load or a load of another type. The Activity parameter shadows the
     * mContext field inside this method.
     */
    @Override
    public void showAd(Activity mContext) {
        LogUtil2.debug(TAG, "快手的 show方法 mContext:" + mContext);
        if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();
            mRewardVideoAd.showRewardVideoAd(mContext, videoPlayConfig);
        } else if (mFullScreenVideoAd != null) {
            LogUtil2.debug(TAG, "===========mFullScreenVideoAd name:" + mFullScreenVideoAd.isAdEnable());
            if (mFullScreenVideoAd.isAdEnable()) {
                KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                        .showLandscape(false)
                        .build();
                LogUtil2.debug(TAG, "===========mFullScreenVideoAd准备show方法");
                mFullScreenVideoAd.showFullScreenVideoAd(mContext, playConfig);
            }
        }
    }


}
