/*
 * Initializes third-party ad SDKs from per-channel app ids. The ids come from a combination list
 * keyed by channel code, first from the copy stored by AppParamManager and then from a network
 * request whose result replaces it; getCombinationAppId resolves a code through a lazily built
 * cache over that list. initCombinationAppId is the entry point: it records caller-supplied
 * fallback ids, starts the request unless one is pending, and initializes each SDK with the ids
 * known now, and a successful response runs most of those initializers again with fresh ids.
 * Reflection-based initializers share initAdSdk, while the tt SDK keeps its TTAdManager in this
 * class.
 */
package com.dranero.sspsdk.sdk;

import app.listener.RequestCallback;
import app.manager.AppParamManager;
import app.manager.SspSdkManager;
import ssp.sdk.core.log.LogUtil2;
import ssp.sdk.core.net.HttpRequester;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obvenix.cbxlib.BxCore;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.bean.CombinationAppBean;
import com.dranero.adcommon.bean.RequestCombinationAppId;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.adbean.IAdInterfaceInit;
import com.dranero.sspsdk.ads.impl.SigmobInitImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.Ad.OnewaySdk;

public class OtherSdkManager {

    /**
     * Static, so the compareAndSet guards let BxCore and OneWay be initialized at most once per
     * process, even with several managers or when the response runs the initializers again.
     */
    private static AtomicBoolean cbxIsInit = new AtomicBoolean(false);
    private static AtomicBoolean onewayIsInit = new AtomicBoolean(false);

    private final String TAG = "OtherSdkManager";

    /**
     * True while a combination-id request is in flight; initCombinationAppId checks it so repeated
     * calls send no second request.
     */
    private boolean isRequestCombinationAppId = false;

    /**
     * getCombinationAppId fills this from AppParamManager when it is null, and a successful
     * request replaces it.
     */
    private List<CombinationAppBean> combinationAppBeanList;

    private TTAdManager ttAdManager;
    /**
     * Per instance, unlike the static flags, so TTAdSdk.init runs at most once per manager.
     */
    private AtomicBoolean ttInite = new AtomicBoolean(false);

    /**
     * Maps channel code to app id; null means the map is rebuilt from combinationAppBeanList on
     * the next lookup.
     */
    private Map<String, String> appIdCacheMap;

    /**
     * Fallback ids from the caller of initCombinationAppId, read under the keys "tt" and
     * "kuaishou" when the combination list gives no id.
     */
    private Map<String, String> initParamKeyMap = null;

    private Set<String> initSdkSet = new HashSet<>();

    private AppParamManager getAppParamManager() {
        return SspSdkManager.getInstance().getParamManager();
    }

    private void initCbx(Context context) {
        String hdAppId = SdkManager.getInstance().getCombinationAppId("23");
        LogUtil2.i(TAG, "准备初始化鸿典  hdAppId：" + hdAppId);
        try {
            // A non-numeric id makes parseInt throw after the flag is already set, so the catch
            // prints it and later calls skip initialization.
            if (!StringUtils.isEmpty(hdAppId) && cbxIsInit.compareAndSet(false, true)) {
                BxCore.instance().install(context);
                BxCore.instance().initBx(context, Integer.parseInt(hdAppId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the channel's init class by name, creates it with its no-argument constructor and
     * hands it the app id. An empty id does nothing, and any reflection or init failure is only
     * printed, so one missing SDK does not stop the others.
     */
    private void initAdSdk(ChannelType channelType, Context context, String appId) {
        if (!StringUtils.isEmpty(appId)) {
            String initSdkClassName = channelType.getInitImplClass();
            try {
                IAdInterfaceInit adInterfaceInit = (IAdInterfaceInit) Class.forName(initSdkClassName).newInstance();
                adInterfaceInit.initSdk(context, appId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initHuDongTui(Context context) {
    }

    private void initOneWay(Context context) {
        String onewayAppId = SdkManager.getInstance().getCombinationAppId("25");
        LogUtil2.i(TAG, "准备初始化oneway oneWayAppId:" + onewayAppId);
        // Same once-per-process pattern as initCbx with the id under code "25"; the flag is set
        // before configure, so a configure that throws is not attempted again.
        if (!StringUtils.isEmpty(onewayAppId) && onewayIsInit.compareAndSet(false, true)) {
            try {
                LogUtil2.i(TAG, "OneWayInitImpl initSdk  初始化");
                OnewaySdk.configure(context, onewayAppId);
                OnewaySdk.setDebugMode(true);
                LogUtil2.i(TAG, "OneWayInitImpl initSdk  初始化方法调用顺利完成");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.e(TAG, "OneWayInitImpl initSdk  初始化异常信息  " + e.toString());
            }
        }
    }

    /**
     * The id under code "29" is passed both to SigmobInitImpl directly and through initAdSdk for
     * the Sigmob channel type.
     */
    private void initSigmob(Context context) {
        String sigmobAppId = SdkManager.getInstance().getCombinationAppId("29");
        LogUtil2.i(TAG, "准备初始化sigmobile sigmobAppId:" + sigmobAppId);
        SigmobInitImpl sigmobInit = new SigmobInitImpl();
        sigmobInit.initSdk(context, sigmobAppId);

        initAdSdk(ChannelType.SIGMOB_CHANNEL_TYPE, context, sigmobAppId);
    }

    private void initJasmine(final Context context) {
    }

    /**
     * 初始化头条广告
     */
    private void initTtSdk(Context context, String appId) {
        try {
            // Skips everything once a manager exists, whether it came from this method or from
            // updateTtSdk.
            if (ttAdManager == null) {
                String ttAppId = getCombinationAppId("14");
                LogUtil2.i(TAG, "设置tt的appid=" + ttAppId);
                // Id precedence: combination id "14", then the "tt" entry of initParamKeyMap, then
                // the appId argument.
                if (StringUtils.isEmpty(ttAppId) && initParamKeyMap != null) {
                    ttAppId = initParamKeyMap.get("tt");
                }
                if (!StringUtils.isEmpty(ttAppId)) {
                    appId = ttAppId;
                }
                // With no id from any of the three sources, ttAdManager stays null, so a later
                // call tries again.
                if (StringUtils.isEmpty(appId)) {
                    return;
                }
                ttAdManager = TTAdSdk.getAdManager();
                // ttAdManager is assigned before this guard, so if anything below throws, later
                // calls see a non-null manager and skip the whole block.
                if (ttAdManager != null && ttInite.compareAndSet(false, true)) {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    LogUtil2.i(TAG, "==========initTtSdk=====================" + appId);
                    TTAdConfig.Builder builder = new TTAdConfig.Builder()
                            .appId(appId)
                            .debug(false)
                            .appName(appName)
                            .useTextureView(true) //使用TextureView控件播放视频
                            .titleBarTheme(1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(true); //是否在锁屏场景支持展示广告落地页
                    // The direct-download network types depend on isPopDownloadTip, the same flag
                    // AdNativeInfoBean checks before showing its download confirmation.
                    if (!SdkManager.getInstance().isPopDownloadTip()) {
                        builder.directDownloadNetworkType(4, 5);
                    } else {
                        builder.directDownloadNetworkType();
                    }
                    builder.supportMultiProcess(false);
                    TTAdSdk.init(context, builder.build());
                }
            }
        } catch (Exception e) {
            // Failures are not rethrown; the stack trace is sent through HttpRequester with fixed
            // report codes and the user id, and either outcome of that report is only logged.
            e.toString();
            try {
                Map<String, String> param = new HashMap<>();
                param.put("platformName", "");
                param.put("platformCode", "");
                param.put("platformInfo", StringUtils.getStackTrace(e));
                Map<String, String> params = ApiUtils.getOtherReportApi("99999", 99999, 10008, "", null, param);
                params.put("uid", SspSdkManager.getInstance().getUserId());
                HttpRequester.request(params, AdReportResult.class, new RequestCallback<AdReportResult>() {
                    @Override
                    public void onRequestFailed(Exception e, AdReportResult result) {
                        LogUtil2.w(TAG, "初始化头条出现异常，上报失败：" + StringUtils.getStackTrace(e));
                    }

                    @Override
                    public void onRequestSuccess(AdReportResult data) {
                        LogUtil2.w(TAG, "初始化头条出现异常，上报成功");

                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void initYouLiangBao(Context context) {
        String ylbAppId = getCombinationAppId("43");
        initAdSdk(ChannelType.YOULIANGBAO_CHANNEL_TYPE, context, ylbAppId);
    }

    private void requestCombinationAppId(final Context mCtx) {
        Map<String, String> params = ApiUtils.getJuheAppId();
        // Set before sending, so an initCombinationAppId call made meanwhile sends no duplicate
        // request.
        isRequestCombinationAppId = true;
        HttpRequester.request(params, RequestCombinationAppId.class, new RequestCallback<RequestCombinationAppId>() {
            @Override
            public void onRequestFailed(Exception e, RequestCombinationAppId data) {
                // Clearing the flag on failure lets the next initCombinationAppId call retry.
                isRequestCombinationAppId = false;
            }

            @Override
            public void onRequestSuccess(RequestCombinationAppId data) {
                combinationAppBeanList = data.getData();
                // The cached ids came from the old list.
                appIdCacheMap = null;
                // A non-empty list is stored as JSON through AppParamManager and the initializers
                // run again with it; a null or empty list stores an empty key instead. Re-running
                // BxCore and OneWay returns without acting once their static flags are set.
                if (combinationAppBeanList != null && !combinationAppBeanList.isEmpty()) {
                    LogUtil2.i(TAG, "==================appid:" + JsonUtils.listToJson(combinationAppBeanList));
                    getAppParamManager().setCombinationAppKey(JsonUtils.listToJson(combinationAppBeanList));
                    //广点通
                    initQq(mCtx);
                    //鸿典
                    initCbx(mCtx);
                    //oneWay
                    initOneWay(mCtx);
                    //sigmob
                    initSigmob(mCtx);
                    //互动推
                    initHuDongTui(mCtx);
                    //快手
                    String ksAppId = getCombinationAppId("36");
                    // Kuaishou here uses only the combination id, without the "kuaishou" fallback
                    // from initParamKeyMap that initKuaishouSdk applies.
                    if (!StringUtils.isEmpty(ksAppId)) {
                        initAdSdk(ChannelType.KUAISHOU_CHANNEL_TYPE, mCtx, ksAppId);
                    }
                    //茉莉
                    initJasmine(mCtx);
                    initYouLiangBao(mCtx);
                } else {
                    getAppParamManager().setCombinationAppKey("");
                }
                isRequestCombinationAppId = false;
            }
        });
    }

    public OtherSdkManager() {
    }

    public void initCombinationAppId(Context mCtx, Map<String, String> map) {
        // Replaces any earlier fallback map, and the stored list is reloaded on each call so the
        // initializers below see the latest saved ids before the response arrives.
        initParamKeyMap = map;
        combinationAppBeanList = SspSdkManager.getInstance().getParamManager().getCombinationApps();
        if (!isRequestCombinationAppId) {
            requestCombinationAppId(mCtx);
        }
        //广点通
        initQq(mCtx);
        //鸿典
        initCbx(mCtx);
        //oneWay
        initOneWay(mCtx);
        //sigmob
        initSigmob(mCtx);
        LogUtil2.i(TAG, "准备初始化推啊");
        //推啊
        initAdSdk(ChannelType.TUIA_CHANNEL_TYPE, mCtx, "100");
        //互动推
        initHuDongTui(mCtx);
        //快手
        initKuaishouSdk(mCtx);
        //茉莉
        initJasmine(mCtx);
    }

    /**
     * Example: with a list holding ch "5" key "a" and ch "36" key "b", a first call for "36" finds
     * an empty cache, maps both entries and returns "b"; a later call for "5" returns "a" from the
     * cache. A code absent from the list returns null and rescans the list on every call, and when
     * two entries share a ch the later one wins.
     */
    public String getCombinationAppId(String adCode) {
        if (StringUtils.isEmpty(adCode)) {
            return null;
        }
        if (appIdCacheMap == null) {
            appIdCacheMap = new HashMap<>();
        }
        if (appIdCacheMap.containsKey(adCode)) {
            return appIdCacheMap.get(adCode);
        }
        // Only a null list is reloaded from AppParamManager; an empty list stays and every lookup
        // returns null.
        if (combinationAppBeanList == null) {
            combinationAppBeanList = getAppParamManager().getCombinationApps();
        }
        if (combinationAppBeanList != null && !StringUtils.isEmpty(adCode)) {
            for (CombinationAppBean combinationAppBean : combinationAppBeanList) {
                appIdCacheMap.put(combinationAppBean.getCh(), combinationAppBean.getKey());
            }
        }
        return appIdCacheMap.get(adCode);
    }

    public void initShanHu(Context context) {
        initAdSdk(ChannelType.SHANHU_CHANNEL_TYPE, context, "100");
    }

    public void initKuaishouSdk(Context context) {
        String kuaishouId = getCombinationAppId("36");
        LogUtil2.i(TAG, "准备初始化快手  kuaishouId:" + kuaishouId);
        // The combination id wins; only when it is empty and a fallback map exists is the
        // "kuaishou" entry used, and an empty fallback initializes nothing.
        if (StringUtils.isEmpty(kuaishouId) && initParamKeyMap != null) {
            String id = initParamKeyMap.get("kuaishou");
            if (!StringUtils.isEmpty(id)) {
                initAdSdk(ChannelType.KUAISHOU_CHANNEL_TYPE, context, id);
            }
        } else {
            initAdSdk(ChannelType.KUAISHOU_CHANNEL_TYPE, context, kuaishouId);
        }
    }

    public void initQq(Context mCtx) {
        LogUtil2.i(TAG, "初始化广点通sdk");
        String qqId = getCombinationAppId("5");
        initAdSdk(ChannelType.QQ_CHANNEL_TYPE, mCtx, qqId);
    }

    public void appInitTtSdk(Context mCtx) {
        LogUtil2.d(TAG, "媒体开始====自定义初始化==================tt");
        // An empty appId means initTtSdk proceeds only if the combination list or the "tt"
        // fallback supplies an id.
        initTtSdk(mCtx, "");
    }

    public boolean isThisSdkInit(String sdkName) {
        return initSdkSet.contains(sdkName);
    }

    public TTAdManager getTtAdManager() {
        return ttAdManager;
    }

    /**
     * Builds the same configuration as initTtSdk but applies it with updateAdConfig, without the
     * ttInite guard, and lets NameNotFoundException reach the caller; the refreshed manager then
     * makes initTtSdk skip its setup.
     */
    public void updateTtSdk(Context context, String appId) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        LogUtil2.i(TAG, "==========updateTtSdk=====================" + appId);
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .debug(false)
                .appName(appName)
                .useTextureView(true) //使用TextureView控件播放视频
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true); //是否在锁屏场景支持展示广告落地页
        if (!SdkManager.getInstance().isPopDownloadTip()) {
            builder.directDownloadNetworkType(4, 5);
        } else {
            builder.directDownloadNetworkType();
        }
        builder.supportMultiProcess(false);
        TTAdSdk.updateAdConfig(builder.build());
        ttAdManager = TTAdSdk.getAdManager();
    }
}
