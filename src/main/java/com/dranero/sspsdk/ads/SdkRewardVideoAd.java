/*
 * Loads and shows one reward video ad for an ad slot, taking whichever source the BasicAd flow
 * offers. loadAd clears per-load state and hands off to the base class. createView receives DSP
 * native beans and createOtherCommonView receives a platform code id, and any failure calls
 * dispatchAd to try the next source. When onNoDefaultAd runs, it picks a fallback landing URL from
 * a per-day quota kept in ShareUtils. show plays the stored result, checking the TT ad, then
 * adInterface, then the DSP bean, then the fallback, while cancelAd stops dispatchAd,
 * onNoDefaultAd and show until the next loadAd.
 */
package com.dranero.sspsdk.ads;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dranero.adcommon.activity.SdkRewardVideoActivity;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.utils.ClickActionDealUtils;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.adbean.RewardAdPlaceUserConfig;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.RewardAdListener;
import com.dranero.sspsdk.callback.VideoPlayAd;
import com.dranero.sspsdk.sdk.SdkManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the result of the latest load in mttRewardVideoAd, adInterface, nativeInfoBean or
 * adEmarNativeInfoDataImp, and show uses the first of these that is set; loadAd and onNoDefaultAd
 * clear the ones that no longer apply.
 */
public class SdkRewardVideoAd extends BasicAd implements VideoPlayAd {
    //缓存是否完成
    private boolean isCache = false;
    // 缓存代理类
    private HttpProxyCacheServer proxy;
    // 缓存监听，换广告或销毁时从代理移除
    private CacheListener cacheListener;
    /**
     * First DSP bean from createView, with its cache proxy URL set; show launches
     * SdkRewardVideoActivity with it when neither a TT ad nor adInterface is held.
     */
    private AdNativeInfoBean nativeInfoBean;
    /**
     * Makes the fallback selection in onNoDefaultAd run at most once per load through
     * compareAndSet; loadAd resets it.
     */
    private AtomicBoolean hasRunDefault = new AtomicBoolean(false);// 是否执行过获取默认广告方法
    /**
     * True: onNoDefaultAd opens the fallback at once and reports -100. False: it reports 10000 and
     * leaves opening to show.
     */
    private boolean isAutoShowDefault = true;// 是否自动展示默认自主广告
    // 头条广告
    private TTRewardVideoAd mttRewardVideoAd;
    // 头条广告标签
    private boolean isTtInstalled = false;
    /**
     * Each of these three flags and isTtInstalled lets one download event be reported once per
     * loaded TT ad; onRewardVideoAdLoad resets all four.
     */
    private boolean isTtStartLoad = false;
    private boolean isTtDownFinish = false;
    private boolean isTtDownFailed = false;
    // 默认广告
    private AdEmarNativeInfoDataImp adEmarNativeInfoDataImp;
    // 激励视频用户配置
    private RewardAdPlaceUserConfig rewardAdPlaceUserConfig;
    // cache缓存是否已回调
    private AtomicBoolean cacheReport = new AtomicBoolean(false);
    //视频广告取消展示
    private boolean cancelAd;

    /**
     * No container is passed to the base class.
     */
    public SdkRewardVideoAd(Context context, String adId) {
        super(context, adId, null, AdType.AD_TYPE_REWARD_VIDEO);
    }

    public SdkRewardVideoAd(Context context, String adId, ViewGroup splashContainer) {
        super(context, adId, splashContainer, AdType.AD_TYPE_REWARD_VIDEO);
    }

    /**需要在显示之前设置
     * 取消激励视频广告，不展示
     */
    public void cancelShowAd(){
        // Read by dispatchAd, onNoDefaultAd and show; loadAd sets it back to false, so it must be
        // called after loadAd starts.
        cancelAd=true;
    }

    /**
     * Keeps the typed config for the TT request options and also passes it to the base class as
     * the generic slot config.
     */
    public void setRewardAdPlaceUserConfig(RewardAdPlaceUserConfig rewardAdPlaceUserConfig) {
        this.rewardAdPlaceUserConfig = rewardAdPlaceUserConfig;
        setAdPlaceUserConfig(rewardAdPlaceUserConfig);
    }

    @Override
    protected void createOtherCommonView(String codeId) {
        // Only the TT platform is loaded here, matched case-insensitively on the channel name; any
        // other platform code goes straight to the next source.
        if (ChannelType.TT_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(getCurrentPlatformCode())) {//穿山甲
            loadCommonTtRewardVideo(codeId);
        } else {
            dispatchAd();
        }
    }

    @Override
    protected void createView(List<AdNativeInfoBean> nativeInfoBeanList) {
        // Only the first bean is used. A null or empty list is reported as status 7 with "dsp no
        // ad" and the next source is tried.
        if (nativeInfoBeanList != null && nativeInfoBeanList.size() > 0) {
            nativeInfoBean = nativeInfoBeanList.get(0);
            String adVideoUrl = nativeInfoBean.getAdVideoUrl();
            // A bean without a video URL can't be played, so it is treated like no ad.
            if (StringUtils.isEmpty(adVideoUrl)) {
                dealOtherStatusReport(7, getCurrentPlatformInfo() + "onAdLoad", "error code: errorMsg:" + "dsp video url is empty");
                dispatchAd();
                return;
            }
            // With true, HttpProxyCacheServer returns a local file URI if the video is already
            // fully cached, and otherwise a local proxy URL that caches while it streams.
            proxy = SdkManager.getInstance().getProxy();
            String sdkUrl = proxy.getProxyUrl(nativeInfoBean.getAdVideoUrl(), true);
            nativeInfoBean.setCacheVideoUrl(sdkUrl);

            // onAdLoad is reported before any caching progress, so callers get it ahead of
            // onCacheVideoFinish.
            if (rewardAdListener != null) {
                rewardAdListener.onAdLoad();
            }

            // Stored in a field so loadAd and destroyAd can unregister it from the shared proxy.
            cacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    //缓存完成回调
                    if (percentsAvailable == 100) {
                        if (cacheReport.compareAndSet(false, true) && rewardAdListener != null) {
                            rewardAdListener.onCacheVideoFinish();
                        }
                    }
                }
            };
            // Registered against the original video URL, not the proxy URL made from it.
            proxy.registerCacheListener(cacheListener, nativeInfoBean.getAdVideoUrl());
        } else {
            dealOtherStatusReport(7, getCurrentPlatformInfo() + "onAdLoad", "error code: errorMsg:" + "dsp no ad");
            dispatchAd();
        }
    }

    @Override
    public void destroyAd() {
        // The cache listener is unregistered because the proxy comes from SdkManager and is
        // shared, so a listener left on it would keep calling rewardAdListener.
        super.destroyAd();
        if (proxy != null) {
            proxy.unregisterCacheListener(cacheListener);
        }
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

    @Override
    protected void dispatchAd() {
        // Once cancelled, no next source is tried, and the load ends quietly without an error
        // callback.
        LogUtil2.debug(TAG, "===========dispatchAd====判断是否取消："+cancelAd);
        if(cancelAd){
            return;
        }
        super.dispatchAd();
    }

    /**
     * Set only by the TT path, which clears it before each TT request and sets it in
     * onRewardVideoCached; the DSP path signals caching only through onCacheVideoFinish.
     */
    public boolean isCache() {
        return isCache;
    }

    // 是否是默认自主广告
    public boolean isDefaultAd() {
        // True once onNoDefaultAd has picked a fallback URL, until the next loadAd clears it.
        return adEmarNativeInfoDataImp != null;
    }

    @Override
    public void loadAd() {
        // Unregisters before proxy is nulled. Without it, the old listener could still report
        // onCacheVideoFinish, and since cacheReport is reset below, that report would not be
        // suppressed.
        if (proxy != null) {
            proxy.unregisterCacheListener(cacheListener);
        }
        proxy = null;
        nativeInfoBean = null;
        cacheReport.set(false);
        hasRunDefault.set(false);
        mttRewardVideoAd = null;
        adEmarNativeInfoDataImp = null;
        cancelAd=false;
        // The empty-id check comes after the reset, so an earlier ad is gone even when this load
        // fails at once with 102.
        if (StringUtils.isEmpty(adId)) {// 广告id不能为空
            if (rewardAdListener != null) {
                rewardAdListener.onAdError(102, "广告位id为空");
            }
            return;
        }
        super.loadAd();
    }

    @Override
    protected void onNoDefaultAd() {
        // Clearing adInterface and the TT ad makes show skip them and fall through to the DSP bean
        // or the fallback.
        super.onNoDefaultAd();
        LogUtil2.info(TAG, "激励视频 走到默认广告：errorFunction:==========**************==========");
        adInterface = null;
        mttRewardVideoAd = null;
        if(cancelAd){
            return;
        }
        // Counts are kept per click URL for the current day. Example: limits {A:2, B:1} and stored
        // today {A:2}; A is skipped because 2 is not less than 2, B has no count yet, so B is
        // picked and {A:2, B:1} is saved.
        if (hasRunDefault.compareAndSet(false, true)) {
            // 按天记录每个默认广告已执行的次数
            if (defaultTotalAdMap != null && !defaultTotalAdMap.isEmpty()) {
                // Saved counts are read only if the saved date equals today. On a new day only the
                // date is rewritten, and the counts start empty and replace the old value when a
                // fallback is picked.
                if (currentDefaultMap == null) {
                    String currentDate = StringUtils.getDateString4(System.currentTimeMillis());
                    if (currentDate.equals(ShareUtils.getString("defaultAdRecordTime"))) {
                        currentDefaultMap = JsonUtils.parseJsonToMap(ShareUtils.getString("defaultAdRecordValue"), Integer.class);
                    } else {
                        ShareUtils.putString("defaultAdRecordTime", currentDate);
                    }
                }
                if (currentDefaultMap == null) {
                    currentDefaultMap = new HashMap<>();
                }
                // Entries are checked in the map's iteration order, and the first one still under
                // its daily limit is used; the method returns right after it.
                for (Map.Entry<String, Integer> entry : defaultTotalAdMap.entrySet()) {
                    Integer value = currentDefaultMap.get(entry.getKey());
                    if (value == null) {
                        adEmarNativeInfoDataImp = new AdEmarNativeInfoDataImp();
                        adEmarNativeInfoDataImp.setLanding_type(2);
                        adEmarNativeInfoDataImp.setClick_url(entry.getKey());
                        // The count is saved before the ad is shown or reported, so each pick is
                        // counted even if opening it fails.
                        currentDefaultMap.put(entry.getKey(), 1);
                        ShareUtils.putString("defaultAdRecordValue", JsonUtils.mapToJson(currentDefaultMap));
                        // In auto mode the caller gets an error and the landing URL opens right
                        // away; otherwise code 10000 tells the caller a fallback is ready for
                        // show.
                        if (isAutoShowDefault) {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdError(-100, "对不起，没有收到广告");
                            }
                            ClickActionDealUtils.onAdClickEvent(context, adEmarNativeInfoDataImp, null);
                        } else {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdError(10000, "提供默认广告");
                            }
                        }
                        return;
                    } else if (value < entry.getValue()) {
                        adEmarNativeInfoDataImp = new AdEmarNativeInfoDataImp();
                        adEmarNativeInfoDataImp.setLanding_type(2);
                        adEmarNativeInfoDataImp.setClick_url(entry.getKey());
                        currentDefaultMap.put(entry.getKey(), value + 1);
                        ShareUtils.putString("defaultAdRecordValue", JsonUtils.mapToJson(currentDefaultMap));
                        if (isAutoShowDefault) {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdError(-100, "对不起，没有收到广告");
                            }
                            ClickActionDealUtils.onAdClickEvent(context, adEmarNativeInfoDataImp, null);
                        } else {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdError(10000, "提供默认广告");
                            }
                        }
                        return;
                    }
                }
            }
            // 都没有满足的情况，广告请求失败
            if (rewardAdListener != null) {
                rewardAdListener.onAdError(-100, "对不起，没有收到广告");
            }
        }
    }

    /**
     * Read inside onNoDefaultAd, so it must be set before the load falls through to the fallback.
     */
    public void setAutoShowDefault(boolean autoShowDefault) {
        isAutoShowDefault = autoShowDefault;
    }

    /**
     * 展示已加载的激励视频广告
     *
     * @param activity activity
     */
    public void show(Activity activity) {
        LogUtil2.info(TAG, "show      激励视频==============cancel:"+cancelAd);
        if(cancelAd){
            return;
        }
        try {
            // A finishing activity gets nothing shown and nothing reported.
            if (!activity.isFinishing()) {
                // Checked in the same order as the overview: TT ad, platform adInterface, DSP
                // bean, then fallback.
                if (mttRewardVideoAd != null) {
                    LogUtil2.info(TAG, "show      激励视频==============头条============");
                    mttRewardVideoAd.showRewardVideoAd(activity);
                } else if (adInterface != null) {
                    LogUtil2.info(TAG, "show      激励视频==============adInterface============" + adInterface);
                    adInterface.showAd(activity);
                } else if (nativeInfoBean != null) {
                    LogUtil2.info(TAG, "show      激励视频==============mssp的激励视频============");
                    Intent intent = new Intent(activity, SdkRewardVideoActivity.class);
                    // Context objects can't be carried in Intent extras, so both bean contexts are
                    // cleared before the bean is attached.
                    nativeInfoBean.setContext(null);
                    nativeInfoBean.getEmarNativeInfoDataImp().setContext(null);
                    intent.putExtra("videoInfo", nativeInfoBean);
                    intent.putExtra("config", adPlaceConfigBean);
                    // The new-task flag lets the activity be started outside the caller's task
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The activity reports through this static field, so each DSP show replaces
                    // the relay set by an earlier one. The listener passes on every event except
                    // downloads, which are dropped.
                    SdkRewardVideoActivity.listener = new RewardAdListener() {
                        @Override
                        public void onAdError(int code, String msg) {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdError(code, msg);
                            }
                        }

                        @Override
                        public void onAdLoad() {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdLoad();
                            }
                        }

                        @Override
                        public void onCacheVideoFinish() {
                            if (rewardAdListener != null) {
                                rewardAdListener.onCacheVideoFinish();
                            }
                        }

                        @Override
                        public void onAdViewShow(int type) {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdViewShow(type);
                            }
                        }

                        @Override
                        public void onAdViewClick() {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdViewClick();
                            }
                        }

                        @Override
                        public void onInstall() {
                            if (rewardAdListener != null) {
                                rewardAdListener.onInstall();
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            if (rewardAdListener != null) {
                                rewardAdListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdClose();
                            }
                        }

                        // Download events from the DSP activity are not passed to the caller.
                        @Override
                        public void onDownloadFailed() {

                        }

                        @Override
                        public void onDownloadPaused() {

                        }

                        @Override
                        public void onDownloadFinish(long totalBytes, String fileName, String appName, String url) {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, String fileName, String appName, String url) {

                        }
                    };
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                } else if (adEmarNativeInfoDataImp != null && !isAutoShowDefault) {
                    LogUtil2.info(TAG, "show      激励视频==============h5的打底广告============");
                    ClickActionDealUtils.onAdClickEvent(activity, adEmarNativeInfoDataImp, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while showing is reported as status 10008 with its stack trace and is
            // not passed to rewardAdListener.
            dealOtherStatusReport(10008, "reward video Ad failed", "error code errorMsg:" + StringUtils.getStackTrace(e));
        }
    }

    /**
     * 测试展示自有激励视频广告
     */
    public void testDspRewardAd() {
        // Plays a DSP bean built locally without loading, so the ad source flow and the reset in
        // loadAd are both skipped. Its video URL is the value left after the three calls below.
        nativeInfoBean = new AdNativeInfoBean();
        nativeInfoBean.setAdVideoUrl("http://adsmind.ugdtimg.com/ads_svp_video__0b6byiaboaaaxuag6qwhdnpbvqqec7baaf2a.f40.mp4");
        nativeInfoBean.setAdVideoUrl("https://media-bucket.example/%E8%A7%86%E9%A2%91-4-8/8ed07f4c-b73a-4725-8a55-2cff90add17f.mp4");
        nativeInfoBean.setAdVideoUrl("http://vod.example/sample/sample.mp4");
        // Uses a local proxy variable, so the field stays untouched and destroyAd does not
        // unregister this listener.
        HttpProxyCacheServer proxy = SdkManager.getInstance().getProxy();
        String url = nativeInfoBean.getAdVideoUrl();
        String sdkUrl = proxy.getProxyUrl(url, true);
        nativeInfoBean.setVideoDuration(0);
        nativeInfoBean.setAdTitle("线上赚钱，注册就送20元红包");
        nativeInfoBean.setAdDescription("靠谱的app赚钱平台，新人注册就送20元红包，每天签到也送红包");

        proxy.registerCacheListener(new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                //缓存完成回调
                if (percentsAvailable == 100) {
                    if (rewardAdListener != null) {
                        rewardAdListener.onCacheVideoFinish();
                    }
                }
            }
        }, url);
        nativeInfoBean.setCacheVideoUrl(sdkUrl);

        // Started from the stored context rather than an Activity, which is why the new-task flag
        // is added.
        Intent intent = new Intent(context, SdkRewardVideoActivity.class);
        intent.putExtra("videoInfo", nativeInfoBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    private void loadCommonTtRewardVideo(String codeId) {
        LogUtil2.debug(TAG, "进入loadCommonTtRewardVideo方法中，准备请求tt 激励视频:" + codeId);
        // Cleared before the request so isCache stays false until onRewardVideoCached fires for
        // this ad.
        isCache = false;
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(codeId)
                .setSupportDeepLink(true);
        if (rewardAdPlaceUserConfig != null) {
            // Both dimensions must be positive to be used; otherwise 720 by 1280 is requested, the
            // same as with no config.
            if (rewardAdPlaceUserConfig.getAdWidth() > 0 && rewardAdPlaceUserConfig.getAdHeight() > 0) {
                builder.setImageAcceptedSize(rewardAdPlaceUserConfig.getAdWidth(), rewardAdPlaceUserConfig.getAdHeight());
            } else {
                builder.setImageAcceptedSize(720, 1280);
            }
            if (!StringUtils.isEmpty(rewardAdPlaceUserConfig.getRewardName())) {
                builder.setRewardName(rewardAdPlaceUserConfig.getRewardName());
            }
            if (rewardAdPlaceUserConfig.getRewardCount() > 0) {
                builder.setRewardAmount(rewardAdPlaceUserConfig.getRewardCount());
            }
            // A random UUID is used when no user id is configured, so each request without one
            // carries a different id.
            if (!StringUtils.isEmpty(rewardAdPlaceUserConfig.getUserId())) {
                builder.setUserID(rewardAdPlaceUserConfig.getUserId());
            } else {
                builder.setUserID(UUID.randomUUID().toString());
            }
            // Orientation is set only when positive, which leaves the SDK default in place
            // otherwise.
            if (rewardAdPlaceUserConfig.getOrientation() > 0) {
                builder.setOrientation(rewardAdPlaceUserConfig.getOrientation());
            }
        } else {
            builder.setImageAcceptedSize(720, 1280);
        }
        builder.setExpressViewAcceptedSize(500, 500);
        AdSlot adSlot = builder.build();
        TTAdManager ttAdManager = SdkManager.getInstance().getTtAdManager();
        // Checked after the slot is built; with no context, status 7 is reported and the next
        // source is tried.
        if (context == null) {
            dealOtherStatusReport(7, "reward video Ad failed", "error code: errorMsg:" + "context为空");
            dispatchAd();
            return;
        }
        // A missing TT manager moves to the next source without reporting a status.
        if (ttAdManager != null) {
            LogUtil2.debug(TAG, "开始加载 tt 激励视频:" + codeId);
            // The application context is used, so the ad loader does not hold the Activity.
            TTAdNative ttAdNative = ttAdManager.createAdNative(context.getApplicationContext());
            ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtil2.debug(TAG, "tt   onError  " + message + " adid:" + adId);
                    // Every TT load error moves on to the next source.
                    dealOtherStatusReport(7, "reward video Ad failed", "error code:" + code + " errorMsg:" + message);
                    dispatchAd();
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                    LogUtil2.debug(TAG, "tt   onRewardVideoAdLoad  ");
                    // Stored at once so show prefers this ad over any other source.
                    mttRewardVideoAd = rewardVideoAd;
                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            LogUtil2.debug(TAG, "tt   onAdShow  adid:" + adId);
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdViewShow(getCurrentPlatform());
                            }
                            dealOtherStatusReport(8, getCurrentPlatformInfo() + "onAdShow", "");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogUtil2.debug(TAG, "tt   onAdVideoBarClick  adid:" + adId);
                            if (rewardAdListener != null) {
                                rewardAdListener.onAdViewClick();
                            }
                            dealOtherStatusReport(9, getCurrentPlatformInfo() + "onAdClick", "");
                        }

                        @Override
                        public void onAdClose() {
                            LogUtil2.debug(TAG, "tt   onAdClose  adid:" + adId);
                            if (rewardAdListener != null) {
                                // callbackControlVo limits onAdClose to one call; the flag is set
                                // only when a listener is present.
                                if (!callbackControlVo.isCloseCall()) {
                                    rewardAdListener.onAdClose();
                                    callbackControlVo.setCloseCall(true);
                                }
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil2.debug(TAG, "tt   onVideoComplete  adid:" + adId);
                        }

                        @Override
                        public void onVideoError() {
                            // A playback error is only reported as status 7; the next source is
                            // not tried because the ad has already loaded.
                            dealOtherStatusReport(7, "reward video Ad failed", "error code errorMsg:" + "onVideoError");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            LogUtil2.debug(TAG, "tt   onRewardVerify  b:" + rewardVerify + "  s" + rewardName + " s1:" + errorMsg + "adid:" + adId);
                            if (rewardAdListener != null) {
                                rewardAdListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    // 重置下载状态标记
                    isTtInstalled = false;
                    isTtStartLoad = false;
                    isTtDownFinish = false;
                    isTtDownFailed = false;
                    rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            // 下载中
                            if (!isTtStartLoad) {
                                LogUtil2.debug(TAG, "onDownloadActive  s:" + fileName + "  s1:" + appName);
                                isTtStartLoad = true;
                                if (rewardAdListener != null) {
                                    rewardAdListener.onDownloadActive(totalBytes, fileName, appName, getCurrentPlatformInfoSimple());
                                }
                                dealOtherStatusReport(10004, "reward video onInstalled", "fileName:" + fileName + " appName:" + appName);
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            // 下载暂停
                            if (rewardAdListener != null) {
                                rewardAdListener.onDownloadPaused();
                            }
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            // "下载失败"
                            if (!isTtDownFailed) {
                                isTtDownFailed = true;
                                if (rewardAdListener != null) {
                                    rewardAdListener.onDownloadFailed();
                                }
                                dealOtherStatusReport(10006, "reward video onInstalled", "fileName:" + fileName + " appName:" + appName);
                            }
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            // 下载完成
                            if (!isTtDownFinish) {
                                LogUtil2.debug(TAG, "onDownloadFinished  s:" + fileName + "  s1:" + appName);
                                isTtDownFinish = true;
                                dealOtherStatusReport(10005, "reward video onDownloadFinished", "fileName:" + fileName + " appName:" + appName);
                                if (rewardAdListener != null) {
                                    rewardAdListener.onDownloadFinish(totalBytes, fileName, appName, getCurrentPlatformInfoSimple());
                                }
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            // 安装完成
                            LogUtil2.debug(TAG, "onInstalled  s:" + fileName + "  s1:" + appName);
                            if (!isTtInstalled) {
                                isTtInstalled = true;
                                if (rewardAdListener != null) {
                                    rewardAdListener.onInstall();
                                }
                                dealOtherStatusReport(10007, "reward video onInstalled", "fileName:" + fileName + " appName:" + appName);
                            }
                        }
                    });
                    // Status 6 records a loaded TT ad together with its interaction type, and
                    // onAdLoad is reported after both listeners are set.
                    dealOtherStatusReport(6, getCurrentPlatformInfo() + "onAdLoad", "发起头条请求：广告类型" + rewardVideoAd.getInteractionType());
                    if (rewardAdListener != null) {
                        rewardAdListener.onAdLoad();
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtil2.debug(TAG, "tt   onRewardVideoCached  ");
                    // TT signals caching in its own callback; this is the only place isCache
                    // becomes true.
                    isCache = true;
                    if (rewardAdListener != null) {
                        rewardAdListener.onCacheVideoFinish();
                    }
                    dealOtherStatusReport(10, "reward video Ad start cache", "");
                }
            });
            // Status 10000 is reported once loadRewardVideoAd returns, whatever the result of the
            // request.
            dealOtherStatusReport(10000, "reward video Ad start load", "");
        } else {
            dispatchAd();
        }
    }
}
