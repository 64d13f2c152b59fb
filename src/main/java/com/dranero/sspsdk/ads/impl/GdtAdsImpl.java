/*
 * Connects the GDT ad SDK (com.qq.e) to this SDK's BaseAdsImpl contract. loadAd initialises the
 * SDK and uses initChannelType to pick a request path for splash, interstitial, full-screen video,
 * native, data-only native, banner or rewarded video ads. Each path builds the matching SDK object
 * with a listener that passes SDK events on to basicAd's listeners and files numbered status
 * reports through basicAd; on no fill, and on many errors, it calls basicAd.nextPlatform. Where a
 * path has two variants, currentChannelType chooses between the SDK's own ad object and a native
 * express template that this class renders into mAdContainer or a dialog. Interstitial,
 * full-screen and reward objects stay in fields so that showAd can display them later and
 * destroyAd can release them.
 */
package com.dranero.sspsdk.ads.impl;

import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.SdkInterstitialNativeAd;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯广告平台处理类
 */
public class GdtAdsImpl extends BaseAdsImpl {

    //广点通的插屏广告
    private UnifiedInterstitialAD interstitialAD;

    /**
     * Full-screen video ad created by requestFullScreenAd. showAd displays it only when
     * interstitialAD is null and the SDK reports the ad valid, and destroyAd releases it.
     */
    private UnifiedInterstitialAD fullAd;

    /**
     * Rewarded video ad created by requestRewardVideoAd. onError sets it back to null. showAd
     * shows it only when interstitialAD and fullAd are both null, and destroyAd does not release
     * it.
     */
    private RewardVideoAD rewardVideoAD;

    //广点通Banner广告
    private UnifiedBannerView gdtBannerView;

    //广点通原生广告
    private NativeExpressADView qqNativeExpressView;

    /**
     * Dialog that hosts the native express interstitial. A new one is built only when none exists
     * or the current one is not showing, so a second load while the dialog is visible adds
     * nothing.
     */
    protected Dialog dialog;

    /**
     * Size for the native express (feed) ad. requestExpressNativeAd copies it from
     * SdkNativeExpressAd just before getMyADSize reads it. The banner and native-interstitial
     * paths use local variables of the same names and never touch these fields.
     */
    private int adWidth;
    private int adHeight;

    /**
     * Shows the first loaded native express ad as a banner. The container is cleared first so that
     * this ad is its only child. onADLoaded calls this only after it has stored a view in
     * qqNativeExpressView.
     */
    private void createQQBannerNativeExpressView() {

        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        // The view is rendered before it is attached. The matching onRenderSuccess callback later
        // makes the ad mark visible.
        qqNativeExpressView.render();
        mAdContainer.addView(qqNativeExpressView);
    }

    /**
     * Shows the native express interstitial in a full-screen translucent dialog, sized from the ad
     * place config. Load success is reported to the listener before any sizing or view work. A
     * null view, or any exception during that work, is reported as failure -100 through
     * onDataLoadAdFailed. This failure path does not call nextPlatform.
     */
    private void createQQIntNativeExpressView() {

        if (qqNativeExpressView != null) {
            try {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }
                LogUtil2.debug(TAG, "屏幕宽：" + ScreenUtil.getScreenWidth(mContext) + "--------屏幕高度为:" + ScreenUtil.getScreenHeight(mContext));

                // The scale stays 1.0 unless the configured viewScale is positive, in which case
                // it becomes 80% of that value. For example, a viewScale of 1.0 gives 0.8 and a
                // viewScale of 0.5 gives 0.4.
                float placeScale = 1.0f;
                AdPlaceConfigBean mCurrentAdPlacesInfo = basicAd.getAdPlaceConfig();
                if (mCurrentAdPlacesInfo.getViewScale() > 0.0f) {
                    placeScale = mCurrentAdPlacesInfo.getViewScale() * 0.80f;
                }

                //有的配置尺寸可能为 0
                int realX = mCurrentAdPlacesInfo.getAdWidth();
                int realY = mCurrentAdPlacesInfo.getAdHeight();
                // A configured width of 0 falls back to a 16:9 ratio whatever the height is. A
                // non-zero width with a zero height is kept as it is. The landscape branch then
                // divides by zero, and the outer catch turns that ArithmeticException into the
                // -100 failure.
                if (realX == 0) {
                    realX = 16;
                    realY = 9;
                }

                // The cast throws ClassCastException when mContext is not an Activity. The outer
                // catch then reports the -100 failure before any dialog is built.
                Activity mainActivity = (Activity) mContext;
                //判断横竖屏
                int screenHeight = 0;
                int screenWidth = 0;

                int adHeight = 0;
                int adWidth = 0;

                // In landscape, the height is derived first and the width follows from the ratio.
                // For example, a 2340x1080 screen with scale 0.8 gives a height of 1080*0.8 = 864
                // and, at 16:9, a width of 864*16/9 = 1536.
                if (mContext.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {

                    screenHeight = ScreenUtil.getScreenHeight(mContext);
                    screenWidth = ScreenUtil.getScreenWidth(mContext);
                    adHeight = (int) (Math.min(screenHeight, screenWidth) * placeScale);
                    // min(height, width) times the scale can exceed the screen height only when
                    // placeScale is above 1, which means a viewScale above 1.25. In that case the
                    // value is clamped back to the shorter screen side.
                    if (adHeight > screenHeight) {
                        adHeight = Math.min(screenHeight, screenWidth);
                    }

                    adWidth = (adHeight * realX) / realY;
                } else {

                    screenHeight = ScreenUtil.getScreenHeight(mContext);
                    screenWidth = ScreenUtil.getScreenWidth(mContext);
                    adWidth = (int) (Math.min(screenHeight, screenWidth) * placeScale);

                    // As in landscape, only a placeScale above 1 can push the width past the
                    // screen width. The width is then clamped to the shorter side.
                    if (adWidth > screenWidth) {
                        adWidth = Math.min(screenHeight, screenWidth);
                    }
                    adHeight = (adWidth * realY) / realX;
                }
                RelativeLayout layout = new RelativeLayout(mContext);
                // These centred FrameLayout params carry the computed size. setContentView applies
                // them, so the dialog content gets the derived width and height rather than
                // filling the screen.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth,
                        adHeight);
                params.gravity = Gravity.CENTER;
                layout.setVisibility(View.VISIBLE);

                if (dialog == null || !dialog.isShowing()) {
                    LogUtil2.debug(TAG, "准备创建弹出框");
                    try {
                        // The translucent fullscreen theme lets the app show around the ad box.
                        // Because the dialog is cancelable, Back also dismisses it and fires the
                        // dismiss listener below.
                        dialog = new Dialog(mContext,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        dialog.setCancelable(true);
                        // Immersive flags go on the dialog window before any content is set, which
                        // hides both the status bar and the navigation bar.
                        toggleHideyBar(dialog.getWindow());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The express view is rendered and placed in the layout before the mark and
                    // the close control are added, so those two are later children. addAdClose
                    // receives the dialog together with the layout.
                    qqNativeExpressView.render();
                    layout.addView(qqNativeExpressView);
                    //添加广告标识
                    basicAd.addAdMark(layout);
                    basicAd.addAdClose(layout, dialog);

                    dialog.setContentView(layout, params);

                    // When the dialog is dismissed by any route, the shared express view is
                    // destroyed.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (qqNativeExpressView != null) {
                                qqNativeExpressView.destroy();
                            }
                        }
                    });
                    dialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Errors during sizing or dialog setup end up here. The listener gets failure
                // -100, but unlike the load callbacks no status report is filed and the next
                // platform is not tried.
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onDataLoadAdFailed(-100, "对不起，没有收到广告");
                }
            }
        } else {
            // A null view means nothing was stored by onADLoaded, and it is reported with the same
            // -100 failure.
            if (basicAd.getAdListener() != null) {
                basicAd.getAdListener().onDataLoadAdFailed(-100, "对不起，没有收到广告");
            }
        }
    }

    /**
     * The base cleanup runs first. Then the express view, the interstitial (closed before it is
     * destroyed), the full-screen ad and the banner are released wherever they are non-null. The
     * fields keep their references afterwards.
     */
    @Override
    public void destroyAd() {
        super.destroyAd();

        if (qqNativeExpressView != null) {
            qqNativeExpressView.destroy();
        }

        if (interstitialAD != null) {
            interstitialAD.close();
            interstitialAD.destroy();
        }
        if (fullAd != null) {
            fullAd.destroy();
        }
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
        }
    }

    //按照广点通Banner广告的方式进行加载
    private void createQqBanner(String adplace) {

        // UnifiedBannerView needs an Activity. With any other context the method reports the
        // failure and moves on to the next platform without loading.
        if (!(mContext instanceof Activity)) {
            basicAd.dealOtherStatusReport(7, "onNoAD", "error code: errorMsg:context is not an Activity");
            basicAd.nextPlatform();
            return;
        }

        // This wrapper layout becomes the only child of mAdContainer once the banner is attached
        // further down.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);

        // A banner from an earlier load is destroyed before the field is replaced, so only one
        // banner view is ever held.
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
        }

        gdtBannerView = new UnifiedBannerView((Activity) mContext, adplace, new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                // The error code and message go into the report only when the SDK supplies an
                // AdError. The next platform is tried in both cases.
                if (adError != null) {
                    basicAd.dealOtherStatusReport(7, "onNoAD", "error code:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMsg());
                }
                basicAd.nextPlatform();
            }

            @Override
            public void onADReceive() {
                // The listener gets an empty list. For this path the callback is only a success
                // signal and carries no ad data.
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }

                basicAd.dealOtherStatusReportNoFilter(6, "onADReceiv");
            }

            @Override
            public void onADExposure() {

                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewShow();
                }

                basicAd.dealOtherStatusReportNoFilter(8, "onADExposure");
            }

            @Override
            public void onADClosed() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdClose();
                }

                // Closing the banner calls destroyAd. That also releases any express view,
                // interstitial or full-screen ad this instance holds.
                destroyAd();
            }

            @Override
            public void onADClicked() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewClick();
                }

                basicAd.dealOtherStatusReportNoFilter(9, "onADClicked");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {


            }
        });

        AdPlaceConfigBean mCurrentAdPlacesInfo = basicAd.getAdPlaceConfig();
        // Rotation is off when getIsSwitchRequest is 0. Otherwise a requestTime from 30 to 120
        // inclusive is used as the refresh interval, and any other value becomes 30. For example,
        // 20 gives 30, 60 gives 60 and 150 gives 30.
        if (mCurrentAdPlacesInfo.getIsSwitchRequest() == 0) {
            //关闭轮播
            gdtBannerView.setRefresh(0);
        } else {
            if (mCurrentAdPlacesInfo.getRequestTime() >= 30 && mCurrentAdPlacesInfo.getRequestTime() <= 120) {
                gdtBannerView.setRefresh(mCurrentAdPlacesInfo.getRequestTime());
            } else {
                //默认30秒
                gdtBannerView.setRefresh(30);
            }
        }

        relativeLayout.addView(gdtBannerView);

        // Views may only be changed on the main thread. When this runs on another thread, clearing
        // the container, attaching the banner and loadAD are posted to the main looper; on the
        // main thread they run at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            //其他线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(relativeLayout);
                    gdtBannerView.loadAD();
                }
            });
        } else {

            mAdContainer.removeAllViews();
            mAdContainer.addView(relativeLayout);
            gdtBannerView.loadAD();
        }

    }

    //按照广点通原生广告的方式进行加载
    private void createQqNativeBanner(String adplace) {
        try {
            // The size starts at -1 by -2. A positive width or height in the ad place config
            // replaces the matching value, and a positive value in the user config replaces it
            // again. For example, a config of 640x0 with a user config of 0x360 gives 640x360.
            AdPlaceConfigBean mCurrentAdPlacesInfo = basicAd.getAdPlaceConfig();
            int adWidth = -1;
            int adHeight = -2;
            if (mCurrentAdPlacesInfo != null) {
                if (mCurrentAdPlacesInfo.getAdWidth() > 0) {
                    adWidth = mCurrentAdPlacesInfo.getAdWidth();
                }
                if (mCurrentAdPlacesInfo.getAdHeight() > 0) {
                    adHeight = mCurrentAdPlacesInfo.getAdHeight();
                }
            }

            AdPlaceUserConfig adPlaceUserConfig = basicAd.getAdPlaceUserConfig();
            if (adPlaceUserConfig != null) {
                if (adPlaceUserConfig.getAdWidth() > 0) {
                    adWidth = adPlaceUserConfig.getAdWidth();
                }
                if (adPlaceUserConfig.getAdHeight() > 0) {
                    adHeight = adPlaceUserConfig.getAdHeight();
                }
            }

            // Of this listener's callbacks, only onNoAD, onADLoaded and onRenderSuccess do
            // anything. Clicks, exposures and closes are not passed on to basicAd's listener on
            // this path.
            NativeExpressAD mAdManager = new NativeExpressAD(mContext, new ADSize(adWidth, adHeight), adplace, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {

                    basicAd.dealOtherStatusReport(7, "onNoAD");
                    basicAd.nextPlatform();
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // Only the first view is kept, in the shared qqNativeExpressView field. An
                    // empty or null list is handled like onNoAD.
                    if (list != null && list.size() > 0) {
                        qqNativeExpressView = list.get(0);

                        createQQBannerNativeExpressView();
                    } else {
                        //这里其实就没广告了
                        LogUtil2.infoForClass(this.getClass(),"广点通原生广告没有广告");
                        basicAd.dealOtherStatusReport(7, "onNoAD");
                        basicAd.nextPlatform();
                    }

                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    basicAd.setAdMarkVisible();
                }
            });
            // The autoplay policy 0 is passed as given, with video muted while it autoplays.
            mAdManager.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());
            // One ad is requested.
            mAdManager.loadAD(1);
        } catch (Exception e) {
            // An exception while building or starting the request skips the status report and goes
            // straight to the next platform.
            basicAd.nextPlatform();
        }
    }

    /**
     * Returns the adWidth and adHeight fields wrapped in an ADSize. Each check assigns a field the
     * value it already holds, so the fields pass through unchanged.
     */
    private ADSize getMyADSize() {

        if (adWidth == -1) {
            adWidth = -1;
        }
        if (adHeight == -2) {
            adHeight = -2;
        }
        return new ADSize(adWidth, adHeight);
    }

    /**
     * 请求广点通插屏广告
     *
     * @param adplace
     */
    private void requestInterstitial(String adplace) {

        // AD_TYPE_INTERSTITIAL uses the SDK's UnifiedInterstitialAD. Any other currentChannelType
        // uses a native express template shown in this class's dialog.
        if (currentChannelType == AdType.AD_TYPE_INTERSTITIAL) {
            requestQQCommonInterstitialAd(adplace);
        } else {
            requestQQNativeInterstitialAd(adplace);
        }

    }

    //原生广告请求
    private void requestNativeAd(String adplace) {
        // An id that contains "_n" selects the self-rendered path. String.replace removes every
        // occurrence, so "123_n" becomes "123". Other ids use express templates. A null adplace
        // throws here, and loadAd's catch then moves to the next platform.
        if (adplace.contains("_n")) {
            String newAdplace = adplace.replace("_n", "");
            LogUtil2.debug(TAG, "========requestkuaishouAd方法中======newAdplace：" + newAdplace);
            requestCustomNativeInfoAd(newAdplace);
        } else {
            requestExpressNativeAd(adplace);
        }

    }

    /**
     * 自定义的广告
     *
     * @param adplace
     */
    private void requestCustomNativeInfoAd(String adplace) {
        try {
            // Each returned NativeUnifiedADData becomes an AdNativeInfoBean holding the title,
            // description, logo, images chosen by pattern type, basicAd and the raw data.
            // basicAd.createAdView then receives the whole list.
            NativeUnifiedAD adManager = new NativeUnifiedAD(mContext, adplace, new NativeADUnifiedListener() {

                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {

                    LogUtil2.debug(TAG, "onADLoaded  list:" + list);
                    //请求广告成功
                    if (list != null && list.size() > 0) {
                        basicAd.dealOtherStatusReport(6, "qq onADLoaded");
                        List<AdNativeInfoBean> adNativeAdInfos = new ArrayList<>();
                        for (NativeUnifiedADData adData : list) {
                            AdNativeInfoBean adNativeInfo = new AdNativeInfoBean();

                            adNativeInfo.setAdTitle(adData.getTitle());
                            adNativeInfo.setAdDescription(adData.getDesc());
                            adNativeInfo.setAdLogo(R.mipmap.gdt_logo);

                            /**
                             * 说明：
                             * 1.自渲染单图广告的图片可通过getImgUrl获得
                             * 2.自渲染三小图广告的图片可通过getImgList获得
                             * 3.大图广告创意的图片，可通过getImgUrl获得
                             */
                            if (adData.getAdPatternType() == 1) {
                                //自渲染单图
                                adNativeInfo.setAdImageUrl(adData.getImgUrl());
                                // Only the single-image pattern also sets the icon URL. Pattern
                                // types other than 1, 3 and 4 leave the image fields empty.
                                adNativeInfo.setAdIconUrl(adData.getIconUrl());
                            } else if (adData.getAdPatternType() == 4) {
                                //大图
                                adNativeInfo.setAdImageUrl(adData.getImgUrl());
                            } else if (adData.getAdPatternType() == 3) {
                                //三图
                                if (adData.getImgList() != null && !adData.getImgList().isEmpty()) {
                                    // The first image of the three becomes the main image and the
                                    // full list goes into moreUrls. An empty or null list leaves
                                    // both unset.
                                    adNativeInfo.setAdImageUrl(adData.getImgList().get(0));
                                    adNativeInfo.setMoreUrls(adData.getImgList());
                                }
                            }

                            adNativeInfo.setBasicAd(basicAd);
                            adNativeInfo.setAdLogo(R.mipmap.gdt_logo);
                            adNativeInfo.setNativeUnifiedADData(adData);
                            adNativeAdInfos.add(adNativeInfo);
                        }

                        LogUtil2.debug(TAG, "requestQqAd获取广告数据");
                        // Creating the ad views is handed to basicAd along with every bean built
                        // from this load.
                        basicAd.createAdView(adNativeAdInfos);
                    } else {
                        // An empty list is reported as code 7 with a fixed message and then
                        // treated like no fill.
                        basicAd.dealOtherStatusReport(7, "qq onNoAD", "error code: error msg:ad list is empty");
                        basicAd.nextPlatform();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil2.debug(TAG, "onNoAD  adError:" + adError.getErrorMsg());

                    // Unlike the empty-list case, this report includes the SDK's error code and
                    // message.
                    basicAd.dealOtherStatusReport(7, "qq onNoAD", "error code:" + adError.getErrorCode() + " error msg:" + adError.getErrorMsg());
                    basicAd.nextPlatform();
                }
            });

            adManager.setVideoPlayPolicy(1);
            // One ad is requested, using video play policy 1.
            adManager.loadData(1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug(TAG, "qq ad exception  e:" + e.toString());
            // The report carries the exception text, and the next platform is tried.
            basicAd.dealOtherStatusReport(7, "qq onNoAD", "qq native error code: error msg:" + e.toString());
            basicAd.nextPlatform();
        }

    }

    /**
     * Requests native express template ads for an SdkNativeExpressAd caller, whose width and
     * height are read through the fields and getMyADSize. The cast comes before the try, so a
     * caller of another type throws, and loadAd's catch moves to the next platform. Each SDK event
     * looks for the EAdNativeExpressView that wraps the SDK view by checking its parent. The
     * caller's express listener is skipped when there is no such wrapper, for example before the
     * view has been placed in one.
     */
    private void requestExpressNativeAd(String adplace) {
        SdkNativeExpressAd nativeExpressAd = ((SdkNativeExpressAd) basicAd);
        adWidth = nativeExpressAd.getAdWidth();
        adHeight = nativeExpressAd.getAdHeight();
        try {
            NativeExpressAD mAdManager = new NativeExpressAD(mContext, getMyADSize(), adplace, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADClicked(NativeExpressADView adView) {
                    LogUtil2.warn(TAG, "onADClicked   onADExposure placeId=" + mAdId);

                    if (nativeExpressAd.getExpressAdListener() != null && adView != null) {
                        ViewParent view = adView.getParent();
                        if (view instanceof EAdNativeExpressView) {
                            nativeExpressAd.getExpressAdListener().onADClicked((EAdNativeExpressView) view);
                        }
                    }

                    // The view's hashCode, as a string, goes with the click report, so each ad
                    // from one load can be reported separately.
                    basicAd.dealOtherStatusReportMoreAd(9, "onAdClick", "", adView.hashCode() + "");
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                    LogUtil2.warn(TAG, "requestQqAd   onADExposure placeId=" + mAdId);

                    if (nativeExpressAd.getExpressAdListener() != null && adView != null) {
                        ViewParent view = adView.getParent();
                        if (view instanceof EAdNativeExpressView) {
                            nativeExpressAd.getExpressAdListener().onADExposure((EAdNativeExpressView) view);
                        }
                    }
                    basicAd.dealOtherStatusReportMoreAd(8, "onAdPresent", "", adView.hashCode() + "");
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {
                    if (nativeExpressAd.getExpressAdListener() != null && adView != null) {
                        ViewParent view = adView.getParent();
                        if (view instanceof EAdNativeExpressView) {
                            nativeExpressAd.getExpressAdListener().onADClosed((EAdNativeExpressView) view);
                        }
                    }

                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {

                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    LogUtil2.warn(TAG, "requestQqAd   onADLoaded placeId=" + mAdId);
                    //请求广告成功
                    if (list != null && !list.isEmpty()) {

                        // Every returned view is wrapped in its own bean that carries nothing
                        // else, and the list goes to createAdView. An empty list moves to the next
                        // platform without a status report.
                        List<AdNativeInfoBean> adNativeAdInfoImpList = new ArrayList<>();
                        for (NativeExpressADView adView : list) {
                            AdNativeInfoBean adDataImp = new AdNativeInfoBean();
                            adDataImp.setNativeExpressADView(adView);
                            adNativeAdInfoImpList.add(adDataImp);
                        }
                        basicAd.createAdView(adNativeAdInfoImpList);
                    } else {
                        basicAd.nextPlatform();
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    LogUtil2.warn(TAG, "requestQqAd   onRenderFail placeId=" + mAdId);

                    if (nativeExpressAd.getExpressAdListener() != null && nativeExpressADView != null) {
                        ViewParent view = nativeExpressADView.getParent();
                        if (view instanceof EAdNativeExpressView) {
                            ((EAdNativeExpressView) view).setRenderFailStr("广点通渲染失败");

                            nativeExpressAd.getExpressAdListener().onRenderFail((EAdNativeExpressView) view);
                        }
                    }

                    basicAd.dealOtherStatusReport(7, "onRenderFail", "error code: errorMsg:广点通模板渲染失败");

                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    LogUtil2.warn(TAG, "requestQqAd   onRenderSuccess placeId=" + mAdId);
                    if (nativeExpressAd.getExpressAdListener() != null && nativeExpressADView != null) {
                        ViewParent view = nativeExpressADView.getParent();

                        if (view instanceof EAdNativeExpressView) {
                            nativeExpressAd.getExpressAdListener().onRenderSuccess((EAdNativeExpressView) view);
                        }
                    }

                    // Successful rendering, not loading, is what files code 6 on this path.
                    basicAd.dealOtherStatusReport(6, "onloadSuccess");
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (nativeExpressAd.getExpressAdListener() != null) {
                        // The SDK error is copied into an EAdError with the same code and message
                        // for the caller's listener. The next platform is tried even when no
                        // listener is set.
                        EAdError eAdError = new EAdError(adError.getErrorCode(), adError.getErrorMsg());

                        nativeExpressAd.getExpressAdListener().onNoAD(eAdError);
                    }

                    basicAd.nextPlatform();
                    LogUtil2.debug(TAG, "广点通 onNoAD:" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                }
            });

            mAdManager.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());
            mAdManager.loadAD(1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.warn(TAG, "onRenderFail 出现异常：" + StringUtils.getStackTrace(e));
            if (nativeExpressAd.getExpressAdListener() != null) {
                // Setup failed before any SDK view existed, so the listener gets a new, unattached
                // wrapper that holds the exception text as its render-fail string.
                EAdNativeExpressView adView = new EAdNativeExpressView(mContext);
                adView.setRenderFailStr(e.toString());

                nativeExpressAd.getExpressAdListener().onRenderFail(adView);
            }
            basicAd.nextPlatform();
        }
    }

    //全屏视频广告请求
    private void requestFullScreenAd(final String adplace) {

        // UnifiedInterstitialAD is used here for full-screen video. mContext is cast to Activity,
        // so another context throws, and loadAd's catch moves to the next platform.
        fullAd = new UnifiedInterstitialAD((Activity) mContext, adplace, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                basicAd.dealOtherStatusReport(6, "onADReceive");
                if (basicAd.getAdListener() != null) {
                    // Success goes to the listener with an empty list. Nothing is shown until
                    // showAd calls showFullScreenAD.
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil2.debug(TAG, " qq 插屏广告出现错误 msg：" + adError.getErrorMsg());

                // No fill files code 7 without the error details, which are only logged, and then
                // tries the next platform.
                basicAd.dealOtherStatusReport(7, "onNoAD");
                basicAd.nextPlatform();
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewShow();
                }

                basicAd.dealOtherStatusReport(8, "OnShow");
            }

            @Override
            public void onADClicked() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewClick();
                }

                basicAd.dealOtherStatusReport(9, "OnClick");
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdClose();
                }
            }
        });

        //视频最小时长，0表示不限
        fullAd.setMinVideoDuration(0);

        //视频最大时长，0表示不限
        fullAd.setMaxVideoDuration(0);

        fullAd.setVideoPlayPolicy(1);

        // This call only loads the ad. showAd displays it later, and only if isValid still holds
        // then.
        fullAd.loadFullScreenAD();

    }

    /**
     * Loads a rewarded video and keeps it in rewardVideoAD for showAd. The reward listener is told
     * the ad has loaded only at onVideoCached, after the media is cached. onADLoad only files a
     * status report. The exposure, reward, click and close events are passed to the reward
     * listener, and onError clears the field and moves to the next platform.
     */
    private void requestRewardVideoAd(String adplace) {
        LogUtil2.debug(TAG, "============requestQqAd==========" + adplace);
        rewardVideoAD = new RewardVideoAD(mContext, adplace, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                //onADLoad 时没有加载资源，需要加载资源到onVideoCached 时再返回用户
                LogUtil2.debug(TAG, "qq onADLoad adid:" + mAdId + "  不会回调给客户端");
                basicAd.dealOtherStatusReport(6, basicAd.getCurrentPlatformInfo() + "onAdLoad", "");
            }

            @Override
            public void onVideoCached() {
                LogUtil2.debug(TAG, "qq onVideoCached  adid:" + mAdId);
                if (basicAd.getRewardAdListener() != null) {
                    // onError sets rewardVideoAD to null, so a cache callback that arrives after
                    // an error skips onAdLoad but still delivers onCacheVideoFinish.
                    if (rewardVideoAD != null) {
                        basicAd.getRewardAdListener().onAdLoad();
                    }

                    basicAd.getRewardAdListener().onCacheVideoFinish();
                }
            }

            @Override
            public void onADShow() {
                LogUtil2.debug(TAG, "onADShow adid:" + mAdId);

            }

            @Override
            public void onADExpose() {
                LogUtil2.debug(TAG, "qq onADExpose  adid:" + mAdId);
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdViewShow(basicAd.getCurrentPlatform());
                }
                basicAd.dealOtherStatusReport(8, basicAd.getCurrentPlatformInfo() + "onAdLoad", "");

            }

            @Override
            public void onReward() {
                LogUtil2.debug(TAG, "qq onReward adid:" + mAdId);
                if (basicAd.getRewardAdListener() != null) {
                    // The reward is always reported as verified, with amount 1 and a fixed label.
                    // No value is taken from the SDK callback.
                    basicAd.getRewardAdListener().onRewardVerify(true, 1, "广点通激励");
                }

            }

            @Override
            public void onADClick() {
                LogUtil2.debug(TAG, "qq onADClick adid:" + mAdId);
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdViewClick();
                }

                basicAd.dealOtherStatusReport(9, basicAd.getCurrentPlatformInfo() + "onAdLoad", "");
            }

            @Override
            public void onVideoComplete() {
                LogUtil2.debug(TAG, "qq onVideoComplete adid:" + mAdId);
            }

            @Override
            public void onADClose() {
                LogUtil2.debug(TAG, "qq onADClose adid:" + mAdId);
                if (basicAd.getRewardAdListener() != null) {
                    basicAd.getRewardAdListener().onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {

                LogUtil2.debug(TAG, "onError  msg:" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());

                if (adError != null) {
                    basicAd.dealOtherStatusReport(7, basicAd.getCurrentPlatformInfo() + "onAdLoad", "error code:" + adError.getErrorCode() + " errorMsg:" + adError.getErrorMsg());
                }

                // With the field cleared, showAd does not try to show this failed ad.
                rewardVideoAD = null;
                basicAd.nextPlatform();
            }
        });

        rewardVideoAD.loadAD();

    }

    /**
     * 广点通原生闪屏广告
     */
    private void requestQQNativeAd(final String adplace) {
        try {

            // The size is the fixed pair -1 by -2. This splash variant ignores the ad place and
            // user size configs.
            NativeExpressAD mAdManager = new NativeExpressAD(mContext,
                    new ADSize(-1, -2),
                    adplace, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {

                    //请求广告成功
                    if (list != null && list.size() > 0) {
                        qqNativeExpressView = list.get(0);

                        // The first view is stored in the shared field and laid out at once. Any
                        // further views in the list are ignored.
                        createQQSplashNativeExpressView();
                    } else {
                        //这里其实就没广告了
                        LogUtil2.infoForClass(this.getClass(),"广点通原生广告没有广告");
                        basicAd.dealOtherStatusReport(7, "onNoAD");
                        basicAd.nextPlatform();
                    }

                }

                @Override
                public void onNoAD(AdError adError) {
                    basicAd.dealOtherStatusReport(7, "onNoAD");
                    basicAd.nextPlatform();
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    // A render failure reports -100 to the listener. It does not file a status
                    // report or move to another platform.
                    if (basicAd.getAdListener() != null) {
                        basicAd.getAdListener().onDataLoadAdFailed(-100, "对不起，没有收到广告");
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    // On this path the display timer and the listener's show event start from
                    // successful rendering, because onADExposure does nothing.
                    basicAd.setAdMarkVisible();
                    //说明展示成功。可以开始计时
                    basicAd.startTimer();

                    if (basicAd.getAdListener() != null) {
                        basicAd.getAdListener().onAdViewShow();
                    }
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                    if (basicAd.getAdListener() != null) {
                        basicAd.getAdListener().onAdViewClick();
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {

                }
            });
            mAdManager.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());
            mAdManager.loadAD(1);
        } catch (Exception e) {
            // An exception while setting up the request goes straight to the next platform.
            basicAd.nextPlatform();
        }
    }


    /**
     * Builds the native splash inside mAdContainer. It signals load success, renders the stored
     * express view into a full-size RelativeLayout, and then adds an image overlay and the timer
     * view. Unlike the banner path, the container is not cleared first, so existing children stay
     * under the new layout.
     */
    protected void createQQSplashNativeExpressView() {


        if (basicAd.getAdListener() != null) {
            basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
        }

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // layoutParams size the wrapper inside the container, and params make the overlay image
        // fill the wrapper.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        qqNativeExpressView.render();

        relativeLayout.addView(qqNativeExpressView);

        // The wrapper is attached before the overlay and timer are added, so they join a layout
        // that is already on screen.
        mAdContainer.addView(relativeLayout);

        // The image view is added after the express view so it draws above it and fills the layout.
        // It is stored as the layout's tag so it can be reached from the layout. The timer view is
        // added last so it sits on top.
        ImageView topImageView = new ImageView(mContext);
        relativeLayout.setTag(topImageView);
        topImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        relativeLayout.addView(topImageView, params);

        //这里手动添加计时器
        basicAd.addTimeView(relativeLayout);
    }

    /**
     * 广点通插屏广告领取
     */
    private void requestQQCommonInterstitialAd(String adplace) {
        // Both casts are outside any try. A caller of another type, or a context that is not an
        // Activity, throws, and loadAd's catch moves to the next platform.
        final SdkInterstitialNativeAd interstitialNativeAd = ((SdkInterstitialNativeAd) basicAd);
        interstitialAD = new UnifiedInterstitialAD((Activity) mContext, adplace, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The ad is marked ready first. With autoShow it pops up at once, unless the
                // context is a finishing Activity. Otherwise the caller shows it later through
                // showAd, which passes an Activity to showAsPopupWindow.
                interstitialNativeAd.setReadyShow(true);

                if (interstitialNativeAd.isAutoShow()) {
                    //显示插屏
                    if (mContext != null) {
                        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            interstitialAD.showAsPopupWindow();
                        }
                    }
                }
                // The status report and the listener's success run after any automatic show.
                basicAd.dealOtherStatusReport(6, "onADReceive");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {

                LogUtil2.debug(TAG, " qq 插屏广告出现错误 msg：" + adError.getErrorMsg());

                basicAd.dealOtherStatusReport(7, "onNoAD");
                basicAd.nextPlatform();
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewShow();
                }

                basicAd.dealOtherStatusReport(8, "OnShow");
            }

            @Override
            public void onADClicked() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewClick();
                }

                basicAd.dealOtherStatusReport(9, "OnClick");
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdClose();
                }
            }
        });
        // This starts the load. Everything else happens in the listener callbacks above.
        interstitialAD.loadAD();
    }


    /**
     * 广点通原生插屏广告领取
     */
    private void requestQQNativeInterstitialAd(final String adplace) {
        try {

            AdPlaceConfigBean mCurrentAdPlacesInfo = basicAd.getAdPlaceConfig();
            // The size is resolved the same way as in createQqNativeBanner. It starts at -1 by -2,
            // positive ad place values override that, and positive user config values override
            // those.
            int adWidth = -1;
            int adHeight = -2;
            if (mCurrentAdPlacesInfo != null) {
                if (mCurrentAdPlacesInfo.getAdWidth() > 0) {
                    adWidth = mCurrentAdPlacesInfo.getAdWidth();
                }
                if (mCurrentAdPlacesInfo.getAdHeight() > 0) {
                    adHeight = mCurrentAdPlacesInfo.getAdHeight();
                }
            }

            AdPlaceUserConfig adPlaceUserConfig = basicAd.getAdPlaceUserConfig();
            if (adPlaceUserConfig != null) {
                if (adPlaceUserConfig.getAdWidth() > 0) {
                    adWidth = adPlaceUserConfig.getAdWidth();
                }
                if (adPlaceUserConfig.getAdHeight() > 0) {
                    adHeight = adPlaceUserConfig.getAdHeight();
                }
            }


            // The cast is inside the try, so a caller that is not an SdkInterstitialNativeAd ends
            // in the catch and the next platform is tried.
            final SdkInterstitialNativeAd interstitialNativeAd = (SdkInterstitialNativeAd) basicAd;
            NativeExpressAD mAdManager = new NativeExpressAD(mContext,
                    new ADSize(adWidth, adHeight),
                    adplace, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    //请求广告成功
                    if (list != null && list.size() > 0) {
                        // The first view goes into the shared field that
                        // createQQIntNativeExpressView reads. That method checks the field for
                        // null before building the dialog.
                        qqNativeExpressView = list.get(0);

                        createQQIntNativeExpressView();
                    } else {
                        LogUtil2.infoForClass(this.getClass(),"广点通原生广告没有广告");
                        basicAd.dealOtherStatusReport(7, "onNoAD");
                        basicAd.nextPlatform();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil2.debug(TAG, "qq ad 原生模板插屏出现问题：" + adError.getErrorMsg());
                    basicAd.dealOtherStatusReport(7, "onNoAD");
                    basicAd.nextPlatform();
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {

                }

                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                    basicAd.setAdMarkVisible();
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {

                }

                @Override
                public void onADClicked(NativeExpressADView adView) {

                }

                @Override
                public void onADClosed(NativeExpressADView adView) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                    // Leaving the application destroys the view. This is the only interaction
                    // callback that acts on this path.
                    if (adView != null) {
                        adView.destroy();
                    }
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {

                }
            });
            mAdManager.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());
            mAdManager.loadAD(1);
        } catch (Exception e) {
            basicAd.nextPlatform();
        }
    }

    private void requestSplashAd(String adplace) {
        // AD_TYPE_SPLASH uses the SDK's SplashAD, which fetches the ad and shows it itself. Any
        // other type builds the native express splash.
        if (currentChannelType == AdType.AD_TYPE_SPLASH) {
            requestQQCommonAd(adplace);
        } else {
            requestQQNativeAd(adplace);
        }
    }

    /**
     * 广点通开屏广告
     */
    private void requestQQCommonAd(String adplace) {

        SplashAD splashAD = new SplashAD(mContext, adplace, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdClose();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil2.debug(TAG, "广点通开屏 onNoAD " + adError.getErrorMsg() + "  adError:" + adError.getErrorCode());

                // Here the two-argument report carries the error code and message instead of an
                // event name.
                basicAd.dealOtherStatusReport(7, "error code:" + adError.getErrorCode() + " error msg:" + adError.getErrorMsg());
                basicAd.nextPlatform();
            }

            @Override
            public void onADPresent() {
                LogUtil2.debug(TAG, "广点通开屏 onADPresent");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewShow();
                }

                basicAd.dealOtherStatusReport(8, "onADPresent");
            }

            @Override
            public void onADClicked() {
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewClick();
                }

                basicAd.dealOtherStatusReport(9, "onADClicked");
            }


            @Override
            public void onADTick(long millisUntilFinished) {

            }


            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtil2.debug(TAG, "广点通开屏 onADLoaded");
                // Loading files code 6 only. The listener hears only of onADPresent, click and
                // dismiss.
                basicAd.dealOtherStatusReport(6, "onADPresent_LoadSuccess");
            }

            @Override
            public void onADExposure() {
                LogUtil2.debug(TAG, "广点通开屏 onADExposure");
            }
        });

        // The ad is fetched and shown in mAdContainer in one call, so showAd plays no part for
        // this splash.
        splashAD.fetchAndShowIn(mAdContainer);
    }


    /**
     * 根据当前广告位来请求广告
     *
     * @param adId 广告ID
     */

    @Override
    public void loadAd(final String adId, String placeId) {
        // The base loadAd runs first. The switch below reads initChannelType, and the request
        // helpers read currentChannelType; both are inherited fields.
        super.loadAd(adId, placeId);

        try {
            //初始化广点通sdk
            SdkManager.getInstance().initGdt();

            // Each ad type maps to one request path, and any unlisted type moves to the next
            // platform. AD_TYPE_INFO chooses its path by the "_n" marker, while
            // AD_TYPE_INFO_ONLY_DATA always uses the self-rendered request and only strips "_n"
            // when it is present.
            switch (initChannelType) {
                case AD_TYPE_SPLASH:
                    requestSplashAd(adId);
                    break;
                case AD_TYPE_INTERSTITIAL:
                    requestInterstitial(adId);
                    break;
                case AD_TYPE_FULL_SCREEN_VIDEO:
                    requestFullScreenAd(adId);
                    break;
                case AD_TYPE_INFO:
                    requestNativeAd(adId);
                    break;
                case AD_TYPE_INFO_ONLY_DATA:
                    LogUtil2.debug(TAG, "自定义 只要数据的natvie广告 id:" + adId);

                    // Unlike requestNativeAd, this branch checks for null first, so a null id
                    // reaches requestCustomNativeInfoAd.
                    if (adId != null && adId.contains("_n")) {
                        String newAdplace = adId.replace("_n", "");
                        requestCustomNativeInfoAd(newAdplace);
                    } else {
                        requestCustomNativeInfoAd(adId);
                    }

                    break;
                case AD_TYPE_BANNER:
                    requestBannerAd(adId);
                    break;
                case AD_TYPE_REWARD_VIDEO:
                    requestRewardVideoAd(adId);
                    break;
                default:
                    basicAd.nextPlatform();
                    break;
            }
        } catch (Exception e) {
            // Exceptions thrown while a request is being set up, including the casts in the
            // helpers, end here and lead to the next platform.
            e.printStackTrace();
            basicAd.nextPlatform();
        }
    }

    //banner广告请求
    protected void requestBannerAd(String adplace) {
        // AD_TYPE_BANNER uses the SDK's UnifiedBannerView. Any other currentChannelType renders a
        // native express ad as the banner.
        if (currentChannelType == AdType.AD_TYPE_BANNER) {
            //使用广点通自带的Banner广告
            LogUtil2.debug(TAG, "获取gdt普通广告");
            createQqBanner(adplace);
        } else {
            //使用原生广告
            LogUtil2.debug(TAG, "获取gdt原生广告");
            createQqNativeBanner(adplace);
        }
    }

    @Override
    public void showAd(Activity activity) {
        super.showAd(activity);
        // Only one ad is shown per call, checked in this order: interstitial, then full-screen,
        // then rewarded video. A full-screen ad that is no longer valid is skipped, and the reward
        // ad is not tried in that case.
        if (interstitialAD != null) {
            interstitialAD.showAsPopupWindow(activity);
        } else if (fullAd != null) {
            if (fullAd.isValid()) {
                fullAd.showFullScreenAD(activity);
            }
        } else if (rewardVideoAD != null) {
            LogUtil2.info(TAG, "show      激励视频==============广点通============");
            rewardVideoAD.showAD(activity);
        }
    }


    /**
     * Puts a window into full-screen immersive mode by setting FLAG_FULLSCREEN and then the system
     * UI flags. Reading the current flags only decides which message is logged; both branches end
     * with the same three flags applied.
     */
    private void toggleHideyBar(Window window) {

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        // OR-ing in IMMERSIVE_STICKY leaves uiOptions unchanged only when that bit is already set.
        // The comparison is therefore true exactly when sticky immersive mode is on.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        // setSystemUiVisibility replaces the whole bitfield, so any flags set earlier that are not
        // among these three are dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

}
