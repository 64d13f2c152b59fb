/*
 * Acts as one facade over the ad SDKs. An eagerly created singleton forwards ad requests, user
 * fields and config lookups to sspSdkManager, and third-party platform setup to otherSdkManager.
 * initSdkInfo sets up logging, the request manager, combination app ids, the oaid lookup and the
 * ad-control config fetch, and later calls read what those steps stored. It also tracks one
 * focused download ad. initAppReceiver registers an install listener for it, reportStartInstall
 * reports its install start, and the receiver reports install end and unregisters itself.
 */
package com.dranero.sspsdk.sdk;

import app.listener.RequestCallback;
import app.manager.SspSdkManager;
import ssp.sdk.core.log.LogUtil2;
import ssp.sdk.core.net.HttpRequester;
import ssp.sdk.core.net.request.BaseRequest;
import ssp.sdk.core.net.image.ImageLoader;
import ssp.sdk.core.SdkApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.bean.AdChannelLimitVo;
import com.dranero.adcommon.bean.AdControlConfig;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.BasicAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制各类广告SDK进行统一初始化
 */
public class SdkManager {
    private final String TAG = "SdkManager";
    /**
     * Created eagerly when the class initializes, so getInstance never returns null and needs no
     * lazy check.
     */
    private static volatile SdkManager instance = new SdkManager();
    /**
     * Built lazily by getProxy and then reused for every later call.
     */
    private HttpProxyCacheServer proxyCacheServer;
    //广告请求的管理
    private SspSdkManager sspSdkManager;
    private OtherSdkManager otherSdkManager;
    /**
     * Non-null only while registered. releaseAppReceiver unregisters it and clears the field, so
     * the next initAppReceiver creates a fresh one.
     */
    private InstallAppReceiver mInstallAppReceiver;
    //等待安装完成的广告对象
    private AdEmarNativeInfoDataImp focusedAdInfo;
    /**
     * Extra key/value fields. The map is null until setMoreAppInfo or putMoreExtraInfo runs, and
     * release resets it to null.
     */
    private Map<String, String> moreExtraInfo;
    /**
     * Holds the last oaid received, from the device-id callback in initOaid or from setOaid;
     * whichever writes last wins. It is null until either one runs.
     */
    private String mOaid;
    private boolean popDownloadTip = false;
    private boolean isDebug = false;

    private SdkManager() {
        sspSdkManager = SspSdkManager.getInstance();
        otherSdkManager = new OtherSdkManager();
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Asks MiitHelper for device ids only on API levels above P and only when the IdSupplier class
     * can be loaded. The value arrives through the OnIdsAvalid callback, not as a return value.
     * Any exception is logged here, so initSdkInfo still goes on to adControlConfig.
     */
    private void initOaid(Context context) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (isPresentClass("com.bun.supplier.IdSupplier")) {
                    LogUtil2.info(TAG, "android 版本大于等于10，初始化oaid");
                    MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppidsUpdater() {
                        @Override
                        public void OnIdsAvalid(String oaid) {
                            LogUtil2.debug(TAG, "广告sdk自行获取 =====oaid=================" + oaid);
                            mOaid = oaid;
                            try {
                                if (!StringUtils.isEmpty(oaid)) {
                                    // Only non-empty values are persisted. An empty callback value
                                    // still overwrites mOaid but leaves the stored "emarOaid"
                                    // unchanged.
                                    ShareUtils.putString("emarOaid", oaid);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    miitHelper.getDeviceIds(context);
                }
            }
        } catch (Exception e) {
            e.toString();
            LogUtil2.error(TAG, " oaid 出现异常：" + e.toString());
        }
    }

    /**
     * Probes for an optional library through the thread's context class loader. A
     * ClassNotFoundException means the class is absent and yields false.
     */
    private static boolean isPresentClass(String className) {
        try {
            // 先看能否加载得到指定的className, 能够加载说明在classpath里面存在相应的jar
            Thread.currentThread().getContextClassLoader().loadClass(className);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * Unregisters from the same Context that initAppReceiver registered with, since both go
     * through getContext(). Clearing the field makes a repeated call a no-op.
     */
    private void releaseAppReceiver() {
        if (mInstallAppReceiver != null) {
            getContext().unregisterReceiver(mInstallAppReceiver);
            mInstallAppReceiver = null;
        }
    }

    public void releaseMemory() {

    }

    /**
     * Acts only on ACTION_PACKAGE_ADDED whose package (the data "package:<name>" without its
     * scheme) equals the focused ad's package name, ignoring case. On a match it reports the
     * install end, unregisters itself and drops the focus, so one install is reported at most once.
     */
    private class InstallAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.getAction())) {
                String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                if (packageName != null && focusedAdInfo != null && packageName.equalsIgnoreCase(focusedAdInfo.getPackageName())) {
                    focusedAdInfo.dealInstallEnd();
                    releaseAppReceiver();
                    focusedAdInfo = null;
                }
            }
        }
    }

    /**
     * 添加广告请求
     *
     * @param request 广告请求体
     * @param context Activity/Fragment 所在的Context
     * @param <T>     广告实体类
     */
    public <T> void addRequest(BaseRequest<T> request, Context context) {
        sspSdkManager.requestAd(request);
    }

    /**
     * @param appId 开发者的应用id，可以区分出sdk
     * @param key   应用的key，key正确，sdk才能正常使用
     */
    public void initSdkInfo(Context context, String appId, String key, String channel, Map<String, String> combinationAppIds) {
        // The steps run in this order inside one try, and LogUtil2 comes first so the later steps
        // can log. If any step throws, the remaining steps are skipped and the error is only
        // logged, never rethrown to the caller.
        try {
            LogUtil2.init(context);
            sspSdkManager.init(context, appId, key, channel);
            otherSdkManager.initCombinationAppId(context, combinationAppIds);
            initOaid(context);
            adControlConfig();
        }catch (Exception e){
            e.printStackTrace();
            LogUtil2.error(TAG, "初始化sdk出现异常"+e.toString());
        }
    }

    public void updateAdSlotConfig(String configTag) {
        sspSdkManager.refreshAdConfig(configTag);
    }

    public void saveAppChannel(String appChannel) {
        sspSdkManager.setAppChannel(appChannel);
    }

    public void saveUserId(String userId) {
        sspSdkManager.setUserId(userId);
    }

    /**
     * 保存用户年龄
     *
     * @param age 用户年龄
     */
    public void saveUserAge(String age) {
        sspSdkManager.setUserAge(age);
    }

    /**
     * 保存用户兴趣
     *
     * @param interest 用户兴趣
     */
    public void saveUserInterest(String interest) {
        sspSdkManager.setUserInterest(interest);
    }

    /**
     * 保存用户性别
     *
     * @param gender 用户性别
     */
    public void saveUserGender(String gender) {
        sspSdkManager.setUserGender(gender);
    }

    /**
     * 返回网络请求的 RequestId
     *
     * @return requestId
     */
    public String getRequestId() {
        return sspSdkManager.getRequestId();
    }

    /**
     * Returns the Context held by sspSdkManager. Receiver registration, the init* platform methods
     * and getProxy all use this Context.
     */
    public Context getContext() {
        return sspSdkManager.getContext();
    }

    public AdPlaceConfigBean getAdConfig(String adId) {
        return sspSdkManager.getAdPlaceConfig(adId);
    }

    public String getUserAgent() {
        return sspSdkManager.getUserAgent();
    }

    public String getUserId() {
        return sspSdkManager.getUserId();
    }

    public String getUserRegisterNum() {
        return sspSdkManager.getRegisterTime();
    }

    public void setUserAgent(String userAgent) {
        sspSdkManager.setUserAgent(userAgent);
    }

    public void setUserRegisterNum(String registerNum) {
        sspSdkManager.setRegisterTime(registerNum);
    }

    public String getmOaid() {
        return mOaid;
    }

    /**
     * Lets the host supply the oaid. It overwrites any value from initOaid and, like that path,
     * persists only non-empty values under "emarOaid".
     */
    public void setOaid(String oaid) {
        LogUtil2.debug(TAG, "媒体传入oaid============oaid：" + oaid);
        mOaid = oaid;
        try {
            if (!StringUtils.isEmpty(oaid)) {
                ShareUtils.putString("emarOaid", oaid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getMoreExtraInfo() {
        return moreExtraInfo;
    }

    public void setMoreAppInfo(Map<String, String> extraInfo) {
        this.moreExtraInfo = extraInfo;
    }

    /**
     * 添加多余的字段
     *
     * @param key   字段
     * @param value 字段对应的值
     */
    public void putMoreExtraInfo(String key, String value) {
        // Creates the map on first use. Otherwise it writes into the existing map, which may be
        // the very map passed to setMoreAppInfo, because that setter keeps the caller's reference.
        if (moreExtraInfo != null) {
            moreExtraInfo.put(key, value);
        } else {
            moreExtraInfo = new HashMap<>();
            moreExtraInfo.put(key, value);
        }
    }

    public boolean isPopDownloadTip() {
        return popDownloadTip;
    }

    public void setPopDownloadTip(boolean popDownloadTip) {
        this.popDownloadTip = popDownloadTip;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 上报当前广告开始安装
     */
    public void reportStartInstall() {
        // Does nothing unless initAppReceiver has set a focused ad that the receiver has not yet
        // cleared.
        if (focusedAdInfo != null) {
            focusedAdInfo.dealInstall();
        }
    }

    /**
     * 获取平台的组合appid
     *
     * @param platformType 平台类型
     * @return 平台对应的第三方应用号
     */
    public String getCombinationAppId(String platformType) {
        return otherSdkManager.getCombinationAppId(platformType);
    }

    /**
     * 预先初始化第三方广告SDK
     */
    public void initGdt() {
        // Each init* method passes the Context held by sspSdkManager on to otherSdkManager.
        if (otherSdkManager != null) {
            otherSdkManager.initQq(getContext());
        }
    }

    public void initKuaiShou() {
        if (otherSdkManager != null) {
            otherSdkManager.initKuaishouSdk(getContext());
        }
    }

    public void initTTadSdk() {
        if (otherSdkManager != null) {
            otherSdkManager.appInitTtSdk(getContext());
        }
    }

    public TTAdManager getTtAdManager() {
        return otherSdkManager.getTtAdManager();
    }

    public ImageLoader getSdkImageLoader() {
        return sspSdkManager.getImageLoader();
    }

    public HttpProxyCacheServer getProxy() {
        // Built once with limits of 50 MB (1024 * 1024 * 50 = 52,428,800 bytes) and 10 files.
        // Later calls return the same server.
        if (proxyCacheServer == null) {
            proxyCacheServer = new HttpProxyCacheServer.Builder(sspSdkManager.getContext())
                            .maxCacheSize(1024 * 1024 * 50)       // 50 Mb 大小限制
                            .maxCacheFilesCount(10)     // 10个文件数量限制
                            .build();
        }
        return proxyCacheServer;
    }

    public void initDeviceToken() {
        if (sspSdkManager != null) {
            sspSdkManager.ensureToken();
        }
    }

    /**
     * 判断对应的平台sdk是否初始化了
     *
     * @return 已初始化返回true
     */
    public boolean isInitThisPlatform(String platform) {
        return otherSdkManager.isThisSdkInit(platform);
    }

    /**
     * Returns the strings "true" or "false", not a boolean. It is "true" whenever otherSdkManager
     * holds a TTAdManager.
     */
    public String isShowTtAd() {
        if (getTtAdManager() != null) {
            return "true";
        }
        return "false";
    }

    public void release() {
        // Unregisters the install receiver first, then drops the focused ad and the extra fields,
        // so moreExtraInfo starts over as null.
        releaseAppReceiver();
        this.focusedAdInfo = null;
        this.moreExtraInfo = null;
    }

    /**
     * Requires a non-null ad. An ad with an empty package name is ignored and leaves any earlier
     * focus in place. Otherwise the new ad replaces the previous focus, so only the latest ad gets
     * its install end reported.
     */
    public void initAppReceiver(AdEmarNativeInfoDataImp focusedAdInfo) {
        if (StringUtils.isEmpty(focusedAdInfo.getPackageName())) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // A receiver is created only when none is currently held.
        if (mInstallAppReceiver == null) {
            mInstallAppReceiver = new InstallAppReceiver();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
        }
        this.focusedAdInfo = focusedAdInfo;
        getContext().registerReceiver(mInstallAppReceiver, intentFilter);
    }

    public void setIsOpenLog(boolean isOpenLog) {
        LogUtil2.setOpenLog(isOpenLog);
    }

    public void setCurrentAdId(String currentAdId) {
        sspSdkManager.setCurrentAdId(currentAdId);
    }

    public void setCurrentChannlId(String currentChannlId) {
        sspSdkManager.setCurrentChannelId(currentChannlId);
    }

    public void setDebugApi(boolean isDebug) {
        SdkApi.setDebug(isDebug);
    }

    /**
     * Asks the server whether the channel is limited. Only data equal to "1" calls
     * onChannelHadLimit. Any other data (for example "0"), a null response or a failed request
     * calls onNoLimit, so errors fall back to no limit.
     */
    public void channelAdPlatformLimit(String adChannelId, AdChannelLimitVo.ChannelLimitListener channelLimitListener) {
        HttpRequester.request(ApiUtils.getChannelLimit(adChannelId), AdChannelLimitVo.class, new RequestCallback<AdChannelLimitVo>() {
            @Override
            public void onRequestSuccess(AdChannelLimitVo response) {
                if (response != null) {
                    LogUtil2.info(TAG, "=========channel：" + adChannelId + " 限制数据：" + response.getData());
                    if ("1".equals(response.getData())) {
                        channelLimitListener.onChannelHadLimit(adChannelId);
                    } else {
                        channelLimitListener.onNoLimit();
                    }
                } else {
                    channelLimitListener.onNoLimit();
                }
            }

            @Override
            public void onRequestFailed(Exception exception, AdChannelLimitVo response) {
                channelLimitListener.onNoLimit();
            }
        });
    }

    /**
     * 请求其他广告平台控制接口
     */
    private void adControlConfig(){
        // The response's data field holds a JSON string parsed into AdConfigSys.
        // BasicAd.defaultTotalAdMap is replaced only when the parsed h5 value is non-null and
        // non-empty. Otherwise the previous map stays, and a failed request is only logged.
        HttpRequester.request(ApiUtils.getAdControlConfig(), AdControlConfig.class, new RequestCallback<AdControlConfig>() {
            @Override
            public void onRequestSuccess(AdControlConfig response) {
                if(response!=null && response.getData()!=null){
                    AdControlConfig.AdConfigSys adConfigSys = JsonUtils.parseJsonStringToObject(response.getData(), AdControlConfig.AdConfigSys.class);
                    if(adConfigSys!=null && adConfigSys.getH5()!=null && !adConfigSys.getH5().isEmpty()){
                        BasicAd.defaultTotalAdMap = adConfigSys.toDefaultMap();
                    }
                }
            }
            @Override
            public void onRequestFailed(Exception exception, AdControlConfig response) {
                LogUtil2.error(TAG, "adControlConfig接口报错，e:" + StringUtils.getStackTrace(exception));
            }
        });
    }
}
