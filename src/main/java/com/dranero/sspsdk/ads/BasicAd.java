/*
 * Base for one ad placement: it loads an ordered list of platform weights for the placement id,
 * walks that list one entry per attempt and, when every entry fails, falls back to default ads
 * from the SSP response. loadAd moves work onto the main thread, then loadData resets the per-load
 * state and sends a request report before it fetches weights. dispatchAd either requests the SSP
 * directly (requestAd, then dealAdData, then createHtmlOrView), calls the TT feed loader, or
 * builds a platform implementation by reflection that calls nextPlatform on failure. Subclasses
 * render native results in createView, while this class adds the ad label, close button, skip
 * countdown and status reports that share the current weight entry and requestId.
 */
package com.dranero.sspsdk.ads;

import app.listener.RequestCallback;
import app.manager.SspSdkManager;
import ssp.sdk.core.net.HttpRequester;
import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.AdBean;
import com.dranero.adcommon.bean.AdNativeAttrsBean;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.bean.AdReportInfo;
import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.bean.AdWeight;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.JavaThreadUtils;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.adcommon.utils.UIUtils;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.adbean.IAdInterface;
import com.dranero.sspsdk.ads.view.CustomConfirmDialog;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.bean.CallbackControlVo;
import com.dranero.sspsdk.callback.AdListener;
import com.dranero.sspsdk.callback.RewardAdListener;
import com.dranero.sspsdk.sdk.EmarAdToastUtils;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance serves one placement id and keeps the whole state of its current load, so a second
 * loadAd on the same instance restarts the walk from the first weight entry.
 */
public abstract class BasicAd {
    /**
     * Uses the runtime subclass name, so log lines from subclasses carry their own class name,
     * while BTAG stays fixed for code in this class.
     */
    protected final String TAG = this.getClass().getSimpleName();

    public static Map<String, Integer> defaultTotalAdMap;

    protected static Map<String, Integer> currentDefaultMap;
    private final String BTAG = "BasicAd";
    protected AdListener adListener;
    protected RewardAdListener rewardAdListener;
    protected boolean isDefault = false;
    /**
     * Index of the next weight entry to try; dispatchAd increments it before it starts a platform
     * request, so it always points one past the entry in flight.
     */
    protected int adRequestPosition = 0;
    protected String qqAppId;
    protected String adId;
    /**
     * Set fresh in every loadData and sent with the SSP ad request and every status report, tying
     * them to one load.
     */
    protected String requestId; //一次流量请求id
    protected AdType initAdType;
    /**
     * Starts equal to initAdType and is replaced by each weight entry's type before that entry is
     * requested; initAdType itself never changes.
     */
    protected AdType currentAdType;
    protected ViewGroup container;
    protected Context context;
    protected AdPlaceConfigBean adPlaceConfigBean;
    /**
     * Platform implementation built by reflection in dispatchPlatformAd; the previous one is
     * destroyed and cleared before each new dispatch.
     */
    protected IAdInterface adInterface;
    protected AdPlaceUserConfig adPlaceUserConfig;
    private Object tag;
    private List<AdWeightInfoBean> adWeightInfoBeanList;
    private AdWeightInfoBean currentAdWeightInfoBean;
    private LinearLayout timerContainer;
    private TextView timerTextView;
    private Handler handler;
    /**
     * Shared between the countdown worker thread and the main-thread handler: the worker loops
     * while it is true and the handler drops ticks once it is false.
     */
    private boolean continueTimer = true;
    protected boolean isPauseTimer = false;
    private TimeStopListener timeStopListener;

    /**
     * Last SSP response data, kept even when the request fails so the default-ad path in
     * dealAdData can use its default list later.
     */
    private AdBean.DataBean dataBean;

    /**
     * Extra keys sent with the SSP ad request; addKey creates the list lazily, so it stays null
     * until the first key is added.
     */
    private volatile List<String> keysList;

    private String currentPlatformKey;


    private TextView adTextMark;

    /**
     * True when weights came from the saved copy, in which case the network response only
     * refreshes the saved weights and does not start a second walk.
     */
    Boolean isUseCache;

    /**
     * Lets only the first rendered SSP item per loadAd send the load report and call
     * dealDataSuccess; loadAd resets it.
     */
    private AtomicBoolean sspLoadDataReport = new AtomicBoolean(false);


    protected CallbackControlVo callbackControlVo = new CallbackControlVo();

    private boolean isCustomNative = false;

    /**
     * Keyed by this instance's hashCode plus a caller key, so display and click state is kept per
     * ad shown by this instance.
     */
    private Map<String, AdReportInfo> reportMap;


    /**
     * The context is used both for a WebView (to read the user agent) and for building views
     * later, so it should be a UI context; null skips the user-agent step.
     */
    public BasicAd(Context context, String adId, ViewGroup viewContainer, AdType adType) {
        LogUtil2.debug(BTAG, "构造方法中第一行初始化广告，广告id=" + adId + " adType:" + adType + "  basicAd:" + this);
        this.context = context;
        this.adId = adId;
        if (context != null) {
            // The user agent is fetched only while SdkManager has none, so one WebView is built
            // once per process rather than once per ad.
            if (StringUtils.isEmpty(SdkManager.getInstance().getUserAgent())) {
                String userAgent = "";
                try {
                    userAgent = new WebView(context).getSettings().getUserAgentString();
                } catch (Exception e) {
                    // WebView construction can throw, for example when the WebView package is
                    // missing; the JVM property is the fallback.
                    userAgent = System.getProperty("http.agent");
                }

                SdkManager.getInstance().setUserAgent(userAgent);
            }
        }

        this.container = viewContainer;

        qqAppId = SdkManager.getInstance().getCombinationAppId("5");
        if (StringUtils.isEmpty(qqAppId)) {
            // Falls back to "-1" so later code never sees an empty id for this platform.
            qqAppId = "-1";
        }
        //currentAdType可随平台更换，先设为广告的原始类型
        this.initAdType = adType;
        // Looks the type up again by its value, so currentAdType starts as the same type as
        // initAdType.
        this.currentAdType = AdType.getAdType(adType.getValue());
        // Must run after initAdType is set, because checkParam is given the initial type.
        initAdPlaceConfig();

        // Recorded globally on SdkManager, so the most recently built ad is the one marked as
        // current.
        SdkManager.getInstance().setCurrentAdId(adId);

        reportMap = new HashMap<>();
        LogUtil2.debug(BTAG, "构造方法中最后行初始化广告，广告id=" + adId + " adType:" + adType);
    }


    public void destroyAd() {
    }

    /**
     * Reads saved weights first and dispatches at once when there are any, while the network
     * request still runs to refresh the saved copy for the next load. With no saved weights the
     * walk starts only from the network callback. Example: saved list [ssp, tt] gives an immediate
     * dispatch to ssp; the response is stored for next time and only its slot config is applied
     * now.
     */
    private void getAdWeight() {

        try {

            /**
             *
             *   从缓存中读取权重
             *   因为有可能短时间内，会再次获取权重，所以这里把拿到的权重，作为变量存起来，防止从文件多次读取文件的问题。
             *   相应的， 如果缓存文件读取的不为空， 将isUseCache设为true,后面的流程走缓存里面的权重
             */
            isUseCache = false;
            adWeightInfoBeanList = SspSdkManager.getInstance().readAdWeights(adId);
            LogUtil2.debug(BTAG, "缓存文件优先级：" + adWeightInfoBeanList + " adid:" + adId);
            // A null or empty saved list counts as no cache, so the flow waits for the network.
            if (adWeightInfoBeanList != null && !adWeightInfoBeanList.isEmpty()) {
                isUseCache = true;
            }

            Map<String, String> map = ApiUtils.getJuheApi(adId);

            HttpRequester.request(map, AdWeight.class, new RequestCallback<AdWeight>() {
                @Override
                public void onRequestFailed(Exception e, AdWeight obj) {
                    LogUtil2.debug(BTAG, "getAdWeight方法中onRequestFailed=" + e.toString() + "  adid:" + adId);
                    // A failed request stores an empty list, so the next load finds no cached
                    // weights and waits for the network. The dispatch that follows goes straight
                    // to the default ad because the list is empty. A walk already running on
                    // cached weights keeps its list.
                    List<AdWeightInfoBean> emptyList = new ArrayList<>();
                    SspSdkManager.getInstance().saveAdWeights(adId, emptyList);
                    if (!isUseCache) {
                        adWeightInfoBeanList = emptyList;
                        dispatchAd();
                    }
                }

                @Override
                public void onRequestSuccess(AdWeight obj) {
                    LogUtil2.debug(BTAG, "请求得到的优先级：" + obj.toString() + "   adid:" + adId);
                    // The response is saved even when the cached list drives this load, so the
                    // next load uses the fresher weights.
                    SspSdkManager.getInstance().saveAdWeights(adId, obj.getData());
                    if (!isUseCache) {
                        adWeightInfoBeanList = obj.getData();
                        dispatchAd();
                    }
                    // Slot config is updated on every successful weight response, whether or not
                    // the cached list was used.
                    SdkManager.getInstance().updateAdSlotConfig(obj.getAdConfigTamp());
                }
            });
            // Dispatches only after the request has been started, so a cached walk and the refresh
            // run side by side.
            if (isUseCache) {
                dispatchAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Falls back to an empty config bean so callers never see null, then lets the bean adjust its
     * values for the initial ad type.
     */
    private void initAdPlaceConfig() {
        adPlaceConfigBean = SdkManager.getInstance().getAdConfig(adId);
        if (adPlaceConfigBean == null) {
            adPlaceConfigBean = new AdPlaceConfigBean();
        }

        adPlaceConfigBean.checkParam(initAdType);
    }

    /**
     * Rereads the config from SdkManager on every call, so changes made by updateAdSlotConfig
     * become visible here and replace the field.
     */
    public AdPlaceConfigBean getAdPlaceConfig() {
        adPlaceConfigBean = SdkManager.getInstance().getAdConfig(adId);
        if (adPlaceConfigBean == null) {
            adPlaceConfigBean = new AdPlaceConfigBean();
        }

        adPlaceConfigBean.checkParam(initAdType);
        return adPlaceConfigBean;
    }

    /**
     * Always runs on the main thread because loadAd posts it there. The empty-id check repeats
     * loadAd's check because setAdPlaceId can change adId before the posted call runs; in that
     * case listeners get onAdClose rather than a failure.
     */
    private void loadData() {
        if (StringUtils.isEmpty(adId)) {
            if (adListener != null) {
                adListener.onAdClose();
            }
            return;
        }
        //重置请求状态，保证可重复调用
        isDefault = false;
        adRequestPosition = 0;
        continueTimer = true;
        isPauseTimer = false;

        //生成本次流量的requestId
        requestId = SdkManager.getInstance().getRequestId();

        LogUtil2.debug(BTAG, "广告位id=" + adId);
        // The request report goes out before weights are fetched, so every load is reported even
        // if no platform is ever tried.
        reportRequest();
        getAdWeight();
    }

    /**
     * The first item decides the mode: an empty html_content renders every item natively through
     * createView, otherwise only the first item's HTML is shown in a WebView. An empty list throws
     * from get(0), and callers treat any exception as a failed render.
     */
    private void createHtmlOrView(List<AdEmarNativeInfoDataImp> adList) throws Exception {

        AdEmarNativeInfoDataImp data = adList.get(0);
        //html为空时，按标题、图片等数据渲染控件
        if (StringUtils.isEmpty(data.getHtml_content())) {
            List<AdNativeInfoBean> nativeInfos = new ArrayList<>();
            for (AdEmarNativeInfoDataImp imp : adList) {
                //收集信息
                AdNativeInfoBean adNativeInfoBean = new AdNativeInfoBean();
                // Items without a native creative use their single image_url for the main image
                // and for all three more-image slots.
                if (imp.getNativeCreaqtive() == null) {
                    //图片
                    adNativeInfoBean.setAdImageUrl(imp.getImage_url());
                    adNativeInfoBean.setAdDescription(imp.getWords());
                    adNativeInfoBean.setAdTitle(imp.getTitle());
                    //更多图片
                    List<String> list = new ArrayList<>();
                    list.add(imp.getImage_url());
                    list.add(imp.getImage_url());
                    list.add(imp.getImage_url());
                    adNativeInfoBean.setMoreUrls(list);
                } else {
                    // Creative attributes are matched by their exact name (or a name containing
                    // the description word) and mapped to title, image, description, icon or the
                    // material list.
                    List<AdNativeAttrsBean> tempAttrs = imp.getNativeCreaqtive().getTempAttrs();
                    if (tempAttrs != null && tempAttrs.size() > 0) {
                        List<String> list = null;
                        for (AdNativeAttrsBean bean : tempAttrs) {
                            // getName() is dereferenced directly, so an attribute with a null name
                            // throws and the whole render fails into the caller's catch.
                            if (bean.getName().equals("广告标题")) {
                                adNativeInfoBean.setAdTitle(bean.getValue());
                            } else if (bean.getName().equals("图片")) {
                                adNativeInfoBean.setAdImageUrl(bean.getValue());
                            } else if (bean.getName().equals("文字内容") || bean.getName().contains("描述")) {
                                adNativeInfoBean.setAdDescription(bean.getValue());
                            } else if (bean.getName().equals("图标")) {
                                adNativeInfoBean.setAdIconUrl(bean.getValue());
                            } else if (bean.getName().equals("素材列表")) {
                                // The list is attached to the bean once and then filled, so
                                // several material-list attributes append into the same list.
                                if (list == null) {
                                    list = new ArrayList<>();
                                    adNativeInfoBean.setMoreUrls(list);
                                }
                                if (!StringUtils.isEmpty(bean.getValue())) {
                                    // A comma-separated value adds each part, so "a.jpg,b.jpg"
                                    // adds two URLs; an empty value adds nothing but still leaves
                                    // an empty list attached.
                                    String[] split = bean.getValue().split(",");
                                    if (split != null && split.length > 0) {
                                        List<String> strings = Arrays.asList(split);
                                        list.addAll(strings);
                                    }
                                }
                            }
                        }

                        // An empty or missing material list falls back to three copies of
                        // image_url, matching the layout used for items without a creative.
                        if (adNativeInfoBean.getMoreUrls() == null || adNativeInfoBean.getMoreUrls().isEmpty()) {
                            //更多图片
                            List<String> list1 = new ArrayList<>();
                            list1.add(imp.getImage_url());
                            list1.add(imp.getImage_url());
                            list1.add(imp.getImage_url());
                            adNativeInfoBean.setMoreUrls(list1);
                        }
                    }
                }
                imp.setContext(context);

                adNativeInfoBean.setChannelType(ChannelType.DEFAULT_TYPE);
                adNativeInfoBean.setAdLogo(R.mipmap.emar_logo);
                adNativeInfoBean.setEmarNativeInfoDataImp(imp);
                adNativeInfoBean.setContext(context);
                adNativeInfoBean.setAdVideoUrl(imp.getAdVideoUrl());

                // Icon, duration and rating come from the first item for every bean, so this
                // overwrites any icon taken from the creative attributes.
                adNativeInfoBean.setAdIconUrl(data.getLogo());
                adNativeInfoBean.setVideoDuration(data.getDuration());
                adNativeInfoBean.setAppRating(data.getAppRating());

                // Landing type 1 maps to bean ad type 1; every other value, including 0, maps to
                // 2.
                if (imp.getLanding_type() == 1) {
                    adNativeInfoBean.setAdType(1);
                } else {
                    adNativeInfoBean.setAdType(2);
                }

                nativeInfos.add(adNativeInfoBean);
                // compareAndSet makes only the first item of the first render after loadAd report
                // and call dealDataSuccess, even if the list has several items.
                if (sspLoadDataReport.compareAndSet(false, true)) {
                    // Uses the two-argument overload, so the platform info, ad type value and the
                    // load tag are all joined into the description.
                    dealOtherStatusReport(6, getCurrentPlatformInfo() + initAdType.getValue() + "dsp_onAdLoad");
                    imp.dealDataSuccess();
                }
            }

            createView(nativeInfos);
        } else {
            //webview
            String htmlContent = data.getHtml_content();
            createHtmlView(htmlContent);
            //收集信息
            data.setContext(context);
            // The HTML path attaches the click handling to the whole container after the WebView
            // has been added.
            data.dealClick(container);

        }


    }

    /**
     * In default mode a missing response, an empty default list or a render error all end the load
     * as failed, with onNoDefaultAd as the subclass hook. In normal mode an empty ad list moves to
     * the next weight entry and a render error moves on through nextPlatform.
     */
    private void dealAdData(AdBean.DataBean dataBean) {
        if (isDefault) {
            LogUtil2.debug(BTAG, "--------------dealAdData方法的默认广告分之中1");
            if (dataBean == null) {
                if (adListener != null) {
                    LogUtil2.debug(BTAG, "--------------dataBean数据为空");
                    adListener.onDataLoadAdFailed(-100, "对不起，没有收到广告");
                }
                onNoDefaultAd();
                return;
            }
            List<AdEmarNativeInfoDataImp> defaultList = dataBean.getDefaultAd();
            if (defaultList == null || defaultList.size() == 0) {
                if (adListener != null) {
                    LogUtil2.debug(BTAG, "--------------defaultList数据为空2");
                    adListener.onDataLoadAdFailed(-100, "对不起，没有收到广告");
                }
                onNoDefaultAd();
                return;
            }
            LogUtil2.debug(BTAG, "dealAdData方法的默认广告分之中3：------------");

            try {
                createHtmlOrView(defaultList);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error(BTAG, "ssp默认广告createHtmlOrView方法出现问题" + StringUtils.getStackTrace(e));
                if (adListener != null) {
                    adListener.onDataLoadAdFailed(-100, "对不起，没有收到广告");
                }
                onNoDefaultAd();
            }

        } else {

            // Normal mode assumes dataBean is non-null; requestAd only calls this from its success
            // callback after storing the response data.
            List<AdEmarNativeInfoDataImp> adList = dataBean.getAdList();
            if (adList == null || adList.size() <= 0) {
                dispatchAd();
            } else {
                try {
                    createHtmlOrView(adList);
                } catch (Exception e) {
                    //出现异常时，进行下一个平台广告
                    LogUtil2.error(BTAG, "dealAdData方法中，createHtmlOrView调用捕获到异常，异常信息为：" + StringUtils.getStackTrace(e));
                    nextPlatform();
                }
            }
            LogUtil2.debug(BTAG, "dealAdData方法的非默认广告分之中：" + dataBean);

        }
    }

    /**
     * Hook for subclasses when neither platforms nor default ads produced anything; the base
     * version only logs.
     */
    protected void onNoDefaultAd() {
        LogUtil2.debug(BTAG, "===============onNoDefaultAd()========");
    }

    /**
     * 使用控件的方式展现出来
     */
    protected abstract void createView(List<AdNativeInfoBean> nativeInfos);

    /**
     * Public entry so platform implementations that build AdNativeInfoBean lists themselves can
     * hand them to the subclass renderer.
     */
    public void createAdView(List<AdNativeInfoBean> nativeInfos) {
        createView(nativeInfos);
    }

    /**
     * Base version gives no layout params; subclasses override it when they need one.
     */
    protected ViewGroup.LayoutParams createLayoutParam() {
        return null;
    }

    /**
     * 使用webview展现html广告
     */
    protected void createHtmlView(String htmlContent) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Pages are fetched without the HTTP cache while the app cache stays enabled with a 5 MB
        // limit (5 * 1024 * 1024 bytes).
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024L);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A null base URL loads the HTML without a page origin, so relative links in the content
        // have nothing to resolve against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //下载链接交给系统处理
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Downloads are handed out only for http and https URLs; any other scheme, or a
                // URL with no scheme, is ignored.
                if (scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // With the browsable category and component and selector cleared, the system picks
                // a handler for the link rather than an explicit component.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (context != null) {
                    // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                    // which is not added here, so this expects an Activity context.
                    context.startActivity(intent);
                }
            }
        });
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(webView);
    }

    /**
     * 请求广告
     */

    protected void requestAd() {
        // The current weight entry's type, the extra keys and this load's requestId go into the
        // SSP request.
        Map<String, String> map = ApiUtils.getAdApi(adId, currentAdType, keysList, requestId);

        HttpRequester.request(map, AdBean.class, new RequestCallback<AdBean>() {
            @Override
            public void onRequestFailed(Exception e, AdBean obj) {
                dealOtherStatusReport(7, getCurrentPlatformInfo() + initAdType.getValue(), "error code: errorMsg:no ad");

                int errorCode = -1;
                String errorMessage = "error";


                if (obj != null) {
                    AdBean.DataBean dataBean = obj.getData();
                    if (dataBean != null) {
                        // A code string that is not a number makes parseInt throw inside this
                        // callback, before dispatchAd runs.
                        errorCode = StringUtils.isEmpty(dataBean.getCode()) ? -1 : Integer.parseInt(dataBean.getCode());
                        errorMessage = dataBean.getMessage();
                    }

                    // Keeps whatever data the failed response carried, so the later default-ad
                    // path may still find default ads in it.
                    BasicAd.this.dataBean = dataBean;
                } else {
                    BasicAd.this.dataBean = null;
                }
                LogUtil2.debug(BTAG, "errorCode=" + errorCode + " errorMessage=" + errorMessage);
                // A failed SSP request moves to the next weight entry, or to the default path once
                // the list is used up.
                dispatchAd();
            }

            @Override
            public void onRequestSuccess(AdBean obj) {
                LogUtil2.debug(BTAG, "ssp的广告请求成功，准备处理数据");
                BasicAd.this.dataBean = obj.getData();
                // Reads the just-stored field, so a response with null data throws here before
                // dealAdData runs.
                SdkManager.getInstance().updateAdSlotConfig(dataBean.getAdConfigTamp());
                dealAdData(BasicAd.this.dataBean);

            }
        });
    }

    /**
     * Walks the weight list in order, one entry per call. adRequestPosition is increased before
     * each platform request starts, so a failure callback that calls back here (directly or
     * through nextPlatform) moves on to the following entry. Entries with an empty id or an
     * unknown code are skipped on the spot. Once the list is used up, or was null or empty, the
     * default-ad path runs with the last SSP response data, which may be null. If the default ad
     * cannot be used either and this is called again, the load ends as failed.
     */
    protected void dispatchAd() {

        LogUtil2.debug(BTAG, "dispatchAd 调用广告请求位置adRequestPosition=" + adRequestPosition + "  adid:" + adId);
        // Once the position reaches the list size, the next call takes the default branch, and a
        // call after that in default mode ends the load.
        if (adWeightInfoBeanList != null && adWeightInfoBeanList.size() > adRequestPosition) {
            AdWeightInfoBean adWeightInfoBean = adWeightInfoBeanList.get(adRequestPosition);
            //设置渠道id
            SdkManager.getInstance().setCurrentChannlId("" + adWeightInfoBean.getPlatform());
            currentAdWeightInfoBean = adWeightInfoBean;

            try {
                String platformId = "" + currentAdWeightInfoBean.getPlatform();
                String key = SdkManager.getInstance().getCombinationAppId(platformId);
                this.currentPlatformKey = key;
            } catch (Exception e) {
                e.toString();
            } finally {
                // The previous platform implementation is destroyed in finally, so it runs even if
                // the key lookup threw.
                if (adInterface != null) {
                    adInterface.destroyAd();
                }
                adInterface = null;
            }
            LogUtil2.debug(BTAG, "currentPlatformkey:" + currentPlatformKey + "   adid:" + adId + " currentAdWeightInfoBean.getPlatform():" + currentAdWeightInfoBean.getPlatform() + "  currentAdWeightCode:" + currentAdWeightInfoBean.getCode());
            LogUtil2.debug(BTAG, "准备进行广告分发================");


            // Codes are compared case-insensitively against each channel's name; the first match
            // wins, so the order of these branches decides ties.
            if (ChannelType.DEFAULT_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                LogUtil2.debug(BTAG, "匹配到SSP广告平台*****************");
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                requestAd();
            } else if (ChannelType.QQ_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                LogUtil2.debug(BTAG, "匹配到gdt广告平台******检查通过准备请求qq广告***********adWeightInfoBean.getId()：" + adWeightInfoBean.getId() + "" + " context:" + context);

                // An entry for this channel with an empty id is skipped at once by recursion; a
                // long run of such entries recurses once per entry.
                if (StringUtils.isEmpty(adWeightInfoBean.getId())) {
                    adRequestPosition++;
                    dispatchAd();
                } else {
                    currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                    adRequestPosition++;

                    dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.QQ_CHANNEL_TYPE);

                }
            } else if (ChannelType.TT_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                LogUtil2.debug(BTAG, "匹配到头条广告平台*****************");
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());

                // TT entries go through the reflected implementation only for banner, info and
                // draw-video placements; other placement types use requestTTAd, which in the base
                // class handles only an info current type.
                if ((initAdType == AdType.AD_TYPE_BANNER) || (initAdType == AdType.AD_TYPE_INFO)|| (initAdType == AdType.AD_TYPE_DRAW_VIDEO)) {
                    dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.TT_CHANNEL_TYPE);
                } else {
                    requestTTAd(adWeightInfoBean.getId());
                }
            } else if (ChannelType.CBX_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.CBX_CHANNEL_TYPE);
            } else if (ChannelType.ONEWAY_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                LogUtil2.debug(BTAG, "匹配到oneway广告平台*****************");
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.ONEWAY_CHANNEL_TYPE);
            } else if (ChannelType.TUIA_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                LogUtil2.debug(BTAG, "匹配到推啊广告平台*****************");
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.TUIA_CHANNEL_TYPE);
            } else if (ChannelType.KUAISHOU_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                LogUtil2.debug(BTAG, "kuaishou广告请求*****************");
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.KUAISHOU_CHANNEL_TYPE);

            } else if (ChannelType.YOULIANGBAO_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                LogUtil2.debug(BTAG, "匹配到优量宝广告平台*****************");
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.YOULIANGBAO_CHANNEL_TYPE);
            } else if (ChannelType.SIGMOB_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.SIGMOB_CHANNEL_TYPE);
            } else if (ChannelType.JULIANG_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.JULIANG_CHANNEL_TYPE);
            } else if (ChannelType.FLYING_CHANNEL_TYPE.getChannelName().equalsIgnoreCase(adWeightInfoBean.getCode())) {
                adRequestPosition++;
                currentAdType = AdType.getAdType(adWeightInfoBean.getType());
                dispatchPlatformAd(adWeightInfoBean.getId(), ChannelType.FLYING_CHANNEL_TYPE);
            } else {
                LogUtil2.debug(BTAG, "========平没有匹配到平台====" + adWeightInfoBean.getCode());
                adRequestPosition++;
                dispatchAd();
            }
        } else if (isDefault) {
            if (adListener != null) {
                adListener.onDataLoadAdFailed(-100, "对不起，没有收到广告");
            }
            onNoDefaultAd();
        } else {
            LogUtil2.debug(BTAG, "准备使用默人广告*****************adid:" + adId);
            // Switching to default mode is one-way for this load; loadData is the only place that
            // clears it.
            isDefault = true;
            dealAdData(BasicAd.this.dataBean);
        }
    }

    /**
     * Builds the platform implementation named by the channel type through reflection, then calls
     * init before loadAd so it has the container, this ad and the current weight entry. Any
     * reflection or init failure moves on to the next weight entry. An empty id also moves on
     * without building anything.
     */
    protected void dispatchPlatformAd(String mAdId, ChannelType channelType) {

        LogUtil2.debug(BTAG, "=======dispatchPlatformAd方法中===========channelType:" + channelType.getChannelName());
        String adImplClassName;
        if (adInterface != null) {
            adInterface.destroyAd();
        }
        if (StringUtils.isEmpty(mAdId)) {
            dispatchAd();
        } else {
            // An id of "-1" means the id of the entry just dispatched, which sits at
            // adRequestPosition - 1 because dispatchAd increments first; with the position at 3 it
            // reads entry 2.
            if (mAdId.equals("-1")) {
                //id为-1时，使用当前权重项中的id
                if (adWeightInfoBeanList != null && adWeightInfoBeanList.size() > adRequestPosition - 1) {
                    mAdId = adWeightInfoBeanList.get(adRequestPosition - 1).getId();
                }
            }
            try {
                adImplClassName = channelType.getAdImplClass();

                LogUtil2.debug(BTAG, "准备反射类=======adImplClassName:" + adImplClassName);
                Class<?> myClass = Class.forName(adImplClassName);
                // The class must have a public no-argument constructor and implement IAdInterface,
                // or the exception path dispatches the next entry.
                adInterface = (IAdInterface) myClass.newInstance();
                adInterface.init(context, container, this, initAdType, currentAdType, currentAdWeightInfoBean);
                adInterface.loadAd(mAdId, adId);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.warn(BTAG, "反射异常=======e" + e.toString());
                dispatchAd();
            }
        }
    }

    /**
     * Places the ad label under the view with belowViewId and stores it in adTextMark, replacing
     * any label made earlier; it starts hidden until setAdMarkVisible.
     */
    protected void addLeftDownMark(RelativeLayout container, boolean needShowAdView, int belowViewId) {
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        adParams.addRule(RelativeLayout.BELOW, belowViewId);

        adTextMark = new TextView(context);
        adTextMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        if (needShowAdView) {
            // Without the background flag the label is white text with no backdrop.
            adTextMark.setBackgroundColor(0x7f000000);
        }
        adTextMark.setTextColor(0xffffffff);
        adTextMark.setText("广告");
        adTextMark.setGravity(Gravity.CENTER);
        adTextMark.setPadding(ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1f), ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1));
        adTextMark.setVisibility(View.GONE);
        container.addView(adTextMark, adParams);
    }

    public void addAdMark(RelativeLayout container) {
        addAdMark(container, 0);
    }


    /**
     * Adds a bottom-right ad label once per instance; later calls only update its leading logo.
     * logoRes 0 or below, or a resource that cannot be loaded, means no logo.
     */
    protected void addAdMark(RelativeLayout container, int logoRes) {

        if (context == null) {
            return;
        }

        Drawable drawable = null;
        if (logoRes > 0) {
            try {
                drawable = context.getResources().getDrawable(logoRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        if (adTextMark == null) {
            adTextMark = new TextView(context);
            adTextMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            adTextMark.setBackgroundColor(0x7f000000);
            adTextMark.setTextColor(0xffffffff);
            adTextMark.setText("广告");
            adTextMark.setGravity(Gravity.CENTER);
            adTextMark.setPadding(ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1), ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1));

            // The logo shows only when the placement config enables it and a drawable loaded.
            if (adPlaceConfigBean.getShowAdLogo() > 0 && drawable != null) {
                final Paint textPaint = adTextMark.getPaint();
                Rect bounds = new Rect();
                textPaint.getTextBounds("告", 0, 1, bounds);
                // The logo is a square sized from the measured glyph height: a glyph 20 px high
                // gives a 28 by 28 px icon (20 * 1.4).
                drawable.setBounds(0, 0, (int) (bounds.height() * 1.4), (int) (bounds.height() * 1.4));

                adTextMark.setCompoundDrawables(drawable, null, null, null);
            }

            // The label is added hidden; setAdMarkVisible shows it once the ad is displayed.
            adTextMark.setVisibility(View.GONE);
            container.addView(adTextMark, adParams);
        } else {
            if (adPlaceConfigBean.getShowAdLogo() > 0 && drawable != null) {
                final Paint textPaint = adTextMark.getPaint();
                Rect bounds = new Rect();
                textPaint.getTextBounds("告", 0, 1, bounds);
                drawable.setBounds(0, 0, (int) (bounds.height() * 1.4), (int) (bounds.height() * 1.4));

                adTextMark.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }


    /**
     * 添加广告描述,底部广告描述
     */
    protected void addAdDes(RelativeLayout container, String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView textView = new TextView(context);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        textView.setBackgroundColor(0x7f000000);
        textView.setTextColor(0xffffffff);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(ScreenUtil.dip2px(context, 2f), ScreenUtil.dip2px(context, 1f), ScreenUtil.dip2px(context, 2f), ScreenUtil.dip2px(context, 1f));
        container.addView(textView, adParams);
    }


    /**
     * Entry point for callers from any thread. It resets the one-shot load report and the callback
     * flags, then runs loadData on the main thread, posting it when called from another thread. An
     * empty placement id fails right away with code 102 and nothing is requested.
     */
    public void loadAd() {
        sspLoadDataReport.set(false);
        callbackControlVo.initFlag();
        if (StringUtils.isEmpty(adId)) {
            if (adListener != null) {
                adListener.onDataLoadAdFailed(102, "广告位id为空");
            }

            LogUtil2.info(BTAG, "广告位为空");
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    loadData();
                }
            });
        } else {
            loadData();
        }
    }

    public void addAdClose(RelativeLayout container) {
        addAdClose(container, null);
    }


    /**
     * Keys accumulate across loads on this instance; nothing in this class clears them.
     */
    public void addKey(String key) {
        if (keysList == null) {
            keysList = new ArrayList<>();
        }

        keysList.add(key);
    }


    public void addAdClose(RelativeLayout container, Dialog dialog) {
        addAdClose(container, dialog, null);
    }

    /**
     * Does nothing when the placement config turns the close view off (value 0). On click it hides
     * the container, dismisses the dialog, runs the extra listener and then notifies onAdClose, in
     * that order.
     */
    protected void addAdClose(RelativeLayout container, Dialog dialog, View.OnClickListener closeOnClickListener) {
        if (adPlaceConfigBean.getShowCloseView() == 0) {
            return;
        }

        LogUtil2.debug(BTAG, "加入关闭按钮");
        ImageView close = new ImageView(context);
        int layWidth = 20;
        if (adPlaceConfigBean.getCloseViewScale() > 0) {
            // The close button is 20 dp scaled by the config factor: a factor of 1.5 gives a 30 by
            // 30 dp button; factors of 0 or below keep 20 dp.
            layWidth = (int) (20 * adPlaceConfigBean.getCloseViewScale());
        }
        RelativeLayout.LayoutParams imageParamClose = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, layWidth),
                ScreenUtil.dip2px(context, layWidth));
        imageParamClose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageParamClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close.setLayoutParams(imageParamClose);
        close.setImageResource(R.mipmap.emar_close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                container.setVisibility(View.GONE);
                LogUtil2.debug(BTAG, "点击关闭按钮，关闭了广告");

                if (dialog != null) {
                    dialog.dismiss();
                }

                if (closeOnClickListener != null) {
                    closeOnClickListener.onClick(close);
                }
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
        container.addView(close);

    }

    /**
     * Builds the top-right countdown box with a number and a skip button and keeps both in fields,
     * so it must run before startTimer, which reads timerContainer and timerTextView.
     */
    public void addTimeView(final RelativeLayout container) {


        RelativeLayout.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        float scale = 1;

        // One scale factor drives text size, inner margins and the 10 dp outer margin: a scale of
        // 2 gives 32 sp text and 20 dp margins.
        if (adPlaceConfigBean.getJumpViewScale() > 0) {
            scale = adPlaceConfigBean.getJumpViewScale();

        }

        textViewParam.setMargins(ScreenUtil.dip2px(context, 3 * scale), ScreenUtil.dip2px(context, 1 * scale), ScreenUtil.dip2px(context, 3 * scale),
                ScreenUtil.dip2px(context, 1 * scale));

        float margin = 10;

        linearLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linearLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        linearLayoutParam.rightMargin = ScreenUtil.dip2px(context, margin * scale);
        linearLayoutParam.topMargin = ScreenUtil.dip2px(context, margin * scale);

        timerContainer = new LinearLayout(context);
        timerContainer.setBackgroundColor(0x7f000000);
        timerContainer.setGravity(Gravity.CENTER);
        // The box starts invisible; startTimer shows it unless the config turns the skip view off.
        timerContainer.setVisibility(View.INVISIBLE);
        timerTextView = new TextView(context);
        timerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale);
        timerTextView.setTextColor(0xffffffff);
        timerTextView.setText(getMaxTime() + "");


        TextView stopTextView = new TextView(context);
        stopTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale);
        stopTextView.setTextColor(0xffffffff);
        stopTextView.setText("跳过");
        stopTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stops the countdown and notifies onAdClose directly, without waiting
                // for the timer to reach zero.
                stopTimer();
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });

        timerContainer.addView(timerTextView, textViewParam);
        timerContainer.addView(stopTextView, textViewParam);

        container.addView(timerContainer, linearLayoutParam);

    }

    /**
     * Picks a target size from the container's measured size, using the config's ad aspect ratio
     * when only one side is known. Example: width 1080, height 0 and ad size 690 by 388 give 1080
     * / 690 * 388 = 607.3, so {1080, 607}. Width only with no ad size gives {1080, -1}.
     */
    protected int[] createWidthHeight(ViewGroup viewGroup) {

        // Measurements come from the container field; the viewGroup argument is read only for its
        // layout params when nothing has been measured.
        int containerWidth = container.getMeasuredWidth();
        int containerHeight = container.getMeasuredHeight();

        int adWidth = adPlaceConfigBean.getAdWidth();
        int adHeight = adPlaceConfigBean.getAdHeight();

        float targetWidth = -1;
        float targetHeight = -1;

        if (containerWidth > 0 && containerHeight > 0) {
            //都大于0，用都大于0
            targetWidth = containerWidth;
            targetHeight = containerHeight;
        } else if (containerWidth > 0) {
            targetWidth = containerWidth;

            if (adWidth > 0 && adHeight > 0) {
                targetHeight = (targetWidth / adWidth) * adHeight;
            }


        } else if (containerHeight > 0) {
            targetHeight = containerHeight;

            if (adWidth > 0 && adHeight > 0) {
                targetWidth = (((float) adWidth) / adHeight) * targetHeight;
            } else {
                // Height alone is not enough without an aspect ratio, so both sides come back as
                // -1.
                targetHeight = -1;
            }
        } else {
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            // The layout params must be set, or getLayoutParams returns null; their raw values can
            // be MATCH_PARENT or WRAP_CONTENT constants.
            targetWidth = layoutParams.width;
            targetHeight = layoutParams.height;
        }

        return new int[]{(int) targetWidth, (int) targetHeight};
    }


    /**
     * 定时器
     */
    public void startTimer() {
        startTimer(null);
    }


    /**
     * Only clears the flag. A worker in the middle of its sleep still sends one more tick before
     * its loop sees the change; the handler drops it.
     */
    private void stopTimer() {
        continueTimer = false;

        if (timeStopListener != null) {
            timeStopListener.onTimeStop();
        }
    }


    /**
     * Starts a once-per-second countdown from getMaxTime. The handler is created once per instance
     * and keeps reading the shared fields, and each call starts a new worker thread while
     * continueTimer is true. Example: with a max of 5 the label shows 4, 3, 2, 1, 0 and the first
     * negative tick closes the ad if the container is showing.
     */
    protected void startTimer(final TimeStopListener timeStopListener) {
        this.timeStopListener = timeStopListener;
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                public boolean handleMessage(Message msg) {
                    // Returning false only tells the Handler the message was not consumed; the
                    // return value has no other effect here.
                    if (!continueTimer) {
                        return false;
                    }

                    // A negative tick means the countdown has run out; each later tick is one step
                    // further below zero.
                    if (msg.what < 0) {
                        //倒计时结束

                        if (isPauseTimer) {
                            // While paused, a hidden container clears the pause so the normal
                            // close logic below applies to this tick.
                            if (!container.isShown() || container.getVisibility() != View.VISIBLE) {
                                //container已不显示
                                isPauseTimer = false;
                            } else {

                                //container显示时，在此关闭定时器
                                if (Math.abs(msg.what) > 2) {

                                    stopTimer();
                                    timerContainer.setVisibility(View.INVISIBLE);
                                    if (adListener != null) {
                                        adListener.onAdClose();
                                    }
                                    isPauseTimer = false;
                                    return false;
                                } else {
                                    return false;
                                }


                            }
                        }
                        // Negative values are shown as 0, so the label never shows a negative
                        // number.
                        msg.what = 0;
                        if (context != null) {
                            // A finishing Activity stops the timer without onAdClose. A
                            // container that is not shown leaves the timer running, so the close
                            // fires on the first tick after zero where the container is visible.
                            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                stopTimer();
                                return false;
                            } else if (container.getVisibility() == View.VISIBLE && container.isShown()) {
                                stopTimer();
                                timerContainer.setVisibility(View.INVISIBLE);
                                if (adListener != null) {
                                    adListener.onAdClose();
                                }
                            }

                        }
                    }
                    timerTextView.setText(msg.what + "");

                    return false;
                }
            });
        }


        // A config value of 0 hides the countdown box while the timer still runs and can still
        // close the ad.
        if (adPlaceConfigBean.getShowJumpView() == 0) {
            timerContainer.setVisibility(View.GONE);
        } else {
            timerContainer.setVisibility(View.VISIBLE);
        }
        JavaThreadUtils.runWorkThread(new Runnable() {
            // The count starts from the config at the moment the worker is created, so config
            // changes made later do not affect a timer that is running.
            private int time = getMaxTime();
            long interval = 1000;

            public void run() {
                while (continueTimer) {

                    try {
                        Thread.sleep(interval);

                        // Pre-decrement makes the first tick, one second after start, show max -
                        // 1.
                        handler.sendEmptyMessage(--time);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Subclasses can override this to change both the first value shown and the countdown length.
     */
    protected int getMaxTime() {
        return adPlaceConfigBean.getMaxCountTime();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }


    /**
     * 下一个广告平台
     */
    public void nextPlatform() {
        LogUtil2.debug(BTAG, "nextPlatform()==========");
        dispatchAd();
    }

    public int getCurrentPlatform() {
        if (currentAdWeightInfoBean != null) {
            return currentAdWeightInfoBean.getPlatform();
        }
        // Falls back to 3 before any weight entry has been chosen, so early reports still carry a
        // platform value.
        return 3;
    }

    protected String getCurrentPlatformCode() {
        if (currentAdWeightInfoBean != null) {
            return currentAdWeightInfoBean.getCode();
        }
        return "";
    }

    /**
     * The trailing "__" separates the platform code from the description it is prefixed to in
     * report logs.
     */
    public String getCurrentPlatformInfo() {
        if (currentAdWeightInfoBean != null) {
            return currentAdWeightInfoBean.getCode() + "__";
        } else {
            return "platform null error__";
        }

    }

    public String getCurrentPlatformInfoSimple() {
        if (currentAdWeightInfoBean != null) {
            return currentAdWeightInfoBean.getCode();
        } else {
            return "platform null";
        }

    }


    interface TimeStopListener {
        void onTimeStop();
    }


    /**
     * 设置广告回调
     *
     * @param listener
     */
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * Loads TT feed ads only when the current type is info; other types go to
     * createOtherCommonView. Width, height and count default to 690, 388 and 1, and each positive
     * user-config value replaces its default.
     */
    protected void requestTTAd(String mAdId) {
        LogUtil2.debug(BTAG, "=================requestTTAd==============" + mAdId);
        int adCount = 1;
        if (currentAdType == AdType.AD_TYPE_INFO) {
            LogUtil2.debug(BTAG, "=================requestTTAd==============当前为信息流");
            int mExpressWidth = 690;
            int mExpressHeight = 388;
            if (adPlaceUserConfig != null) {
                if (adPlaceUserConfig.getAdWidth() > 0) {
                    mExpressWidth = adPlaceUserConfig.getAdWidth();
                }
                if (adPlaceUserConfig.getAdHeight() > 0) {
                    mExpressHeight = adPlaceUserConfig.getAdHeight();
                }
                if (adPlaceUserConfig.getAdCount() > 0) {
                    adCount = adPlaceUserConfig.getAdCount();
                }
            }

            TTAdManager adManager = SdkManager.getInstance().getTtAdManager();

            if (adManager == null) {
                // Without an initialised TT manager this entry is skipped and the walk continues.
                dispatchAd();
            } else {
                TTAdNative mTTAdNative = adManager.createAdNative(context);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mAdId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(mExpressWidth, mExpressHeight)
                        .setAdCount(adCount)
                        .build();

                // The feed callbacks report load failure or success and then either dispatch the
                // next entry or render all returned ads at once through createView.
                mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtil2.debug(BTAG, "tt 错误码：" + code + " onError 错误信息为：" + message);
                        dealOtherStatusReport(7, getCurrentPlatformInfo() + "onNativeFail", "error code:" + code + " errorMsg:" + message);
                        dispatchAd();
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        dealOtherStatusReport(6, getCurrentPlatformInfo() + "onADLoaded", "");
                        List<AdNativeInfoBean> nativeInfos = new ArrayList<>();
                        for (TTFeedAd feedAd : ads) {
                            AdNativeInfoBean adNativeInfoBean = new AdNativeInfoBean();
                            adNativeInfoBean.setAdTitle(feedAd.getTitle());
                            adNativeInfoBean.setAdDescription(feedAd.getDescription());

                            List<String> imageUrls = new ArrayList<>();
                            for (TTImage image : feedAd.getImageList()) {
                                imageUrls.add(image.getImageUrl());
                            }
                            adNativeInfoBean.setMoreUrls(imageUrls);
                            if (imageUrls.size() > 0) {
                                // The first image becomes the main image, while all images stay
                                // available as more URLs.
                                adNativeInfoBean.setAdImageUrl(imageUrls.get(0));
                            }

                            if (feedAd.getIcon() != null) {
                                adNativeInfoBean.setAdIconUrl(feedAd.getIcon().getImageUrl());
                            }
                            adNativeInfoBean.setChannelType(ChannelType.TT_CHANNEL_TYPE);
                            adNativeInfoBean.setAdLogo(R.mipmap.tt_logo);
                            adNativeInfoBean.setTtFeedAd(feedAd);
                            adNativeInfoBean.setBasicAd(BasicAd.this);
                            // Only interaction type 4 gets the Activity for downloads, and only
                            // when this ad was built with an Activity context.
                            if (4 == feedAd.getInteractionType()) {
                                if (context instanceof Activity) {
                                    feedAd.setActivityForDownloadApp((Activity) context);
                                }
                            }
                            nativeInfos.add(adNativeInfoBean);

                        }
                        createView(nativeInfos);
                    }
                });
            }
        } else {
            //其他类型广告走这个方法
            createOtherCommonView(mAdId);
        }
    }

    /**
     * Base version treats non-feed TT types as unsupported and moves to the next weight entry;
     * subclasses override it to render them.
     */
    protected void createOtherCommonView(String adId) {
        dispatchAd();
    }

    public void dealOtherStatusReport(int status, String des) {
        dealOtherStatusReport(status, des, "");
    }

    public void dealOtherStatusReport(int status, String des, String from) {
        dealOtherStatusReportMoreAd(status, des, from, "");
    }


    /**
     * Status 0 is the per-load request report; dealOtherStatusReportMoreAd skips its success log
     * for this status.
     */
    private void reportRequest() {
        dealOtherStatusReport(0, "一次流量请求,请求id=" + requestId, "");
    }


    /**
     * Sends a report with no deduplication, no platform extras and no uid; its log lines read the
     * current platform when the callback runs, not when the report was sent.
     */
    public void dealOtherStatusReportNoFilter(int status, String des) {
        Map<String, String> map = ApiUtils.getOtherReportApi(adId, getCurrentPlatform(), status, requestId, initAdType, null);
        HttpRequester.request(map, AdReportResult.class, new RequestCallback<AdReportResult>() {
            @Override
            public void onRequestSuccess(AdReportResult obj) {
                LogUtil2.info(BTAG, "上报成功，状态码：status=" + status + " from=" + getCurrentPlatformInfo() + des + " [adplace]=" + adId);
            }

            @Override
            public void onRequestFailed(Exception e, AdReportResult obj) {
                LogUtil2.info(BTAG, "上报失败，状态码：status=" + status + " 异常信息为：" + e.toString() + " from=" + getCurrentPlatformInfo() + des + " [adplace]=" + adId);
            }

        });
    }

    /**
     * Sends a status report, de-duplicating status 8 per key: a second status 8 for the same
     * hashCode plus key returns before any request. Status 9 always goes out, even before any
     * status 8. Platform extras are added only once a weight entry has been chosen.
     */
    public void dealOtherStatusReportMoreAd(int status, String des, String from, String key) {
        if (status == 8 || status == 9) {

            AdReportInfo adReportInfo;
            if (reportMap != null) {
                // A null map, which happens only if it was cleared elsewhere, is rebuilt so the
                // record lookup below still works.
                adReportInfo = reportMap.get(this.hashCode() + key);
            } else {
                adReportInfo = null;
                reportMap = new HashMap<>();
            }

            if (adReportInfo == null) {

                adReportInfo = new AdReportInfo();
                reportMap.put(this.hashCode() + key, adReportInfo);
            }
            LogUtil2.warn(BTAG, "dealOtherStatusReportMoreAd 准备点击或展示 key:" + this.hashCode() + "__" + key + " adReportInfo:" + adReportInfo + " adid:" + adId + " 平台信息:" + this.getCurrentPlatform() + " userId:" + SdkManager.getInstance().getUserId());
            if (status == 8) {
                EmarAdToastUtils.show("广告id=" + adId + " 广告平台id=" + getCurrentPlatform() + "  展现上报", context);
                if (adReportInfo.isReportPv()) {
                    //已上报过展现，不再重复上报
                    LogUtil2.info(BTAG, "第三方上报，重复展现展现展现展现[adplace]=" + adId);
                    return;
                } else {
                    // The flag is set before the request is sent, so a failed status 8 request is
                    // not retried by a later call.
                    adReportInfo.setReportPv(true);
                }
            }
            if (status == 9) {
                EmarAdToastUtils.show("广告id=" + adId + " 广告平台id=" + getCurrentPlatform() + "  点击上报", context);
                if (!adReportInfo.isReportPv()) {
                    //未上报过展现，仍进行点击上报
                    LogUtil2.info(BTAG, "第三方上报，没有上报过展现，进行点击上报[adplace]=" + adId);

                }
            }
        }

        Map<String, String> otherReportMap = null;
        if (currentAdWeightInfoBean != null) {
            otherReportMap = new HashMap<>();
            otherReportMap.put("platformName", currentAdWeightInfoBean.getPlatform() + "");
            otherReportMap.put("platformCode", currentAdWeightInfoBean.getCode());
            otherReportMap.put("platformInfo", from);

        }


        Map<String, String> map = ApiUtils.getOtherReportApi(adId, getCurrentPlatform(), status, requestId, initAdType, otherReportMap);
        map.put("uid", SspSdkManager.getInstance().getUserId());
        // Captured now because the current weight entry can change before the callback runs,
        // keeping the log tied to the platform that sent the report.
        String currentStr = getCurrentPlatformInfo();
        HttpRequester.request(map, AdReportResult.class, new RequestCallback<AdReportResult>() {
            @Override
            public void onRequestSuccess(AdReportResult obj) {

                if (status != 0) {
                    LogUtil2.info(BTAG, "准备上报成功，状态码：status=" + status + " from=" + currentStr + des + "[adplace]=" + adId);
                }

                // A status 9 response whose msg is "1" opens the warning dialog.
                if (status == 9 && obj.getMsg() != null && obj.getMsg().equals("1")) {
                    popWarningWindow();
                }
            }

            @Override
            public void onRequestFailed(Exception e, AdReportResult obj) {
                LogUtil2.info(BTAG, "上报失败，状态码：status=" + status + " 异常信息为：" + e.toString() + " from=" + currentStr + des + "[adplace]=" + adId);
            }

        });
    }


    /**
     * Shows a blocking dialog only for Activity contexts; confirming finishes that Activity.
     * Outside touches and back presses cannot dismiss it, and any error while building it is only
     * printed.
     */
    private void popWarningWindow() {
        try {
            if (context == null) {
                return;
            }

            if (context instanceof Activity) {
                final CustomConfirmDialog dialog = new CustomConfirmDialog(context, "您操作太频繁了！", "确定", null);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setClicklistener(new CustomConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(CustomConfirmDialog baseConfirmDialog) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void doCancel(CustomConfirmDialog baseConfirmDialog) {

                    }
                });

                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Changes the placement id for later loads only; config, weights and reports read adId when
     * they run.
     */
    public void setAdPlaceId(String adPlaceId) {
        this.adId = adPlaceId;
    }


    public void setAdPlaceUserConfig(AdPlaceUserConfig adPlaceUserConfig) {
        this.adPlaceUserConfig = adPlaceUserConfig;
    }


    public AdPlaceUserConfig getAdPlaceUserConfig() {
        return adPlaceUserConfig;
    }


    public AdListener getAdListener() {
        return adListener;
    }


    public AdType getInitAdType() {
        return initAdType;
    }


    /**
     * Fills xy with the container size at once when the container is laid out; otherwise the
     * values are written on a later layout pass, so the caller's array may still hold its old
     * values on return. Only positive measured sizes are written, and with no container the screen
     * size minus the status bar is used.
     */
    public void getContainerWidthHeight(final int[] xy) {
        if (container != null) {
            if (container.getWidth() != 0 && container.getHeight() != 0) {
                xy[0] = container.getWidth();
                xy[1] = container.getHeight();
            } else {

                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (container.getMeasuredWidth() > 0) {
                            xy[0] = container.getMeasuredWidth();
                        }
                        if (container.getMeasuredHeight() > 0) {
                            xy[1] = container.getMeasuredHeight();
                        }
                    }
                });
            }
        } else {
            xy[0] = ScreenUtil.getScreenWidth(context);
            xy[1] = ScreenUtil.getScreenHeight(context) - UIUtils.getStatusBarHeight(context);
        }
    }

    /**
     * Compares this Activity's class name with the top Activity of the first running task; a
     * non-Activity context or an empty task list counts as not in the foreground.
     */
    protected boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            String currentClassName = ((Activity) context).getClass().getName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                ActivityManager.RunningTaskInfo appProcess = runningTaskInfoList.get(0);
                ComponentName componentName = appProcess.topActivity;
                LogUtil2.debug(BTAG, "前台页面==========" + componentName.getClassName());
                if (currentClassName.equals(componentName.getClassName())) {

                    return true;
                }
            }
        }

        return false;
    }

    public AdWeightInfoBean getCurrentAdWeightInfoBean() {
        return currentAdWeightInfoBean;
    }

    public String getCurrentPlatformKey() {
        return currentPlatformKey;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isCustomNative() {
        return isCustomNative;
    }

    public void setCustomNative(boolean customNative) {
        isCustomNative = customNative;
    }

    /**
     * Shows the label made by addAdMark or addLeftDownMark; does nothing before either has run.
     */
    public void setAdMarkVisible() {
        if (adTextMark != null) {
            adTextMark.setVisibility(View.VISIBLE);
        }
    }

    public RewardAdListener getRewardAdListener() {
        return rewardAdListener;
    }

    public void setRewardAdListener(RewardAdListener rewardAdListener) {
        this.rewardAdListener = rewardAdListener;
        LogUtil2.debug(BTAG, "=========setRewardAdListener======this:" + this + "    rewardAdListener:" + rewardAdListener);
    }
}
