package com.dranero.sspsdk.ads.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.SdkFullScreenVideo;
import com.dranero.sspsdk.ads.SdkInterstitialNativeAd;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.SdkRewardVideoAd;
import com.dranero.sspsdk.ads.SdkSplashAd;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.callback.RewardAdListener;
import com.dranero.sspsdk.sdk.SdkManager;
import com.obvenix.cbxlib.ad.AbstractBannerADListener;
import com.obvenix.cbxlib.ad.AdWebView;
import com.obvenix.cbxlib.ad.CbxNativeExpressAdView;
import com.obvenix.cbxlib.ad.model.AdModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ssp.sdk.core.SdkApi;
import standin.AdServer;
import standin.AdStandIn;

/**
 * Each network BasicAd dispatches, named by the stand-in server's waterfall, serves its ad types
 * through its adapter and the network's stand-in, and the app's listener hears the callbacks in
 * order; a no-fill from the first network moves the waterfall on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdNetworksTest {

    private static final List<String> PLAYED = Arrays.asList("load", "show", "click", "reward", "close");

    private AdServer server;
    private FragmentActivity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        server = AdServer.shared();
        server.reset();
        server.setAppKey("standin-key");
        SdkApi.setBaseUrl(server.url());
        AdStandIn.clearEmpty();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Map<String, String> ids = new HashMap<>();
        ids.put("tt", "standin-tt");
        SdkManager.getInstance().initSdkInfo(activity.getApplication(), "standin-key", "standin-app", "7", ids);
        SdkManager.getInstance().initTTadSdk();
        until(() -> SdkManager.getInstance().getCombinationAppId("68") != null);
    }

    @Test
    public void gdtServesSplashInterstitialNativeAndRewardVideo() {
        waterfall("gdt-splash", "gdt", 5, 3, "g-splash");
        Heard splash = new Heard();
        SdkSplashAd splashAd = new SdkSplashAd(activity, "gdt-splash", container);
        splashAd.setAdListener(splash);
        splashAd.loadAd();
        until(() -> splash.events.contains("show"));
        container.findViewWithTag(AdStandIn.TAG_AD).performClick();
        idle(AdStandIn.SPLASH_MS);
        assertEquals(Arrays.asList("show", "click", "close"), splash.events);

        waterfall("gdt-insert", "gdt", 5, 2, "g-insert");
        Heard insert = new Heard();
        SdkInterstitialNativeAd insertAd = new SdkInterstitialNativeAd(activity, "gdt-insert");
        insertAd.setAdListener(insert);
        insertAd.loadAd();
        until(() -> insert.events.contains("show"));
        clickInDialog(AdStandIn.TAG_AD);
        clickInDialog(AdStandIn.TAG_CLOSE);
        until(() -> insert.events.contains("close"));
        assertEquals(Arrays.asList("load", "show", "click", "close"), insert.events);

        waterfall("gdt-native", "gdt", 5, 4, "g-native");
        HeardExpress nativeHeard = new HeardExpress();
        SdkNativeExpressAd nativeAd = new SdkNativeExpressAd(activity, "gdt-native");
        nativeAd.setExpressAdListener(nativeHeard);
        nativeAd.loadAd();
        until(() -> !nativeHeard.views.isEmpty());
        EAdNativeExpressView view = nativeHeard.views.get(0);
        container.addView(view);
        view.render();
        until(() -> nativeHeard.events.contains("exposure"));
        view.findViewWithTag(AdStandIn.TAG_AD).performClick();
        assertEquals(Arrays.asList("loaded", "rendered", "exposure", "click"), nativeHeard.events);

        assertEquals(PLAYED, playReward("gdt-video", "gdt", 5, "g-video", true));
    }

    @Test
    public void kuaishouServesSplashNativeAndRewardVideo() {
        waterfall("ks-splash", "kuaishou", 36, 3, "3601");
        Heard splash = new Heard();
        SdkSplashAd splashAd = new SdkSplashAd(activity, "ks-splash", container);
        splashAd.setAdListener(splash);
        splashAd.loadAd();
        until(() -> splash.events.contains("show"));
        idle(AdStandIn.SPLASH_MS);
        assertEquals(Arrays.asList("load", "show", "close"), splash.events);

        waterfall("ks-native", "kuaishou", 36, 4, "3602");
        HeardExpress nativeHeard = new HeardExpress();
        SdkNativeExpressAd nativeAd = new SdkNativeExpressAd(activity, "ks-native");
        nativeAd.setExpressAdListener(nativeHeard);
        nativeAd.loadAd();
        until(() -> !nativeHeard.views.isEmpty());
        EAdNativeExpressView view = nativeHeard.views.get(0);
        container.removeAllViews();
        container.addView(view);
        view.render();
        until(() -> nativeHeard.events.contains("exposure"));
        view.findViewWithTag(AdStandIn.TAG_AD).performClick();
        assertEquals(Arrays.asList("loaded", "rendered", "exposure", "click"), nativeHeard.events);

        assertEquals(PLAYED, playReward("ks-video", "kuaishou", 36, "3603", true));
    }

    @Test
    public void ttRewardVideoComesThroughCreateOtherCommonView() {
        assertEquals(PLAYED, playReward("tt-video", "tt", 14, "t-video", true));
    }

    @Test
    public void cbxServesSplashAndRewardVideoFromTheCbxServerPath() {
        waterfall("cbx-splash", "cbx", 23, 3, "c-splash");
        Heard splash = new Heard();
        SdkSplashAd splashAd = new SdkSplashAd(activity, "cbx-splash", container);
        splashAd.setAdListener(splash);
        splashAd.loadAd();
        until(() -> splash.events.contains("show"));
        idle(6000);
        assertEquals(Arrays.asList("load", "show", "close"), splash.events);

        // the cbx player has no stand-in click target: load, play, reward at the end, close
        assertEquals(Arrays.asList("load", "show", "reward", "close"), playReward("cbx-video", "cbx", 23, "c-video", false));
        assertEquals(2, server.server().requests("/edai/a2").size());
    }

    @Test
    public void oneWayPlaysRewardVideo() {
        assertEquals(PLAYED, playReward("ow-video", "oneway", 25, "o-video", true));
    }

    @Test
    public void sigmobPlaysRewardVideo() {
        assertEquals(PLAYED, playReward("sm-video", "sigmob", 29, "s-video", true));
    }

    @Test
    public void youLiangBaoPlaysRewardVideo() {
        assertEquals(PLAYED, playReward("ylb-video", "youliangbao", 43, "y-video", true));
    }

    @Test
    public void uniplayPlaysRewardVideo() {
        assertEquals(PLAYED, playReward("jl-video", "juliang", 44, "j-video", true));
    }

    @Test
    public void mob68PlaysRewardVideoWithItsCombinationKey() {
        // FlyingAdsImpl reads "<appId>_<appKey>" from the combination id of the entry's platform
        assertEquals(PLAYED, playReward("fly-video", "flying", 68, "f-video", true));
    }

    @Test
    public void noFillFromFirstNetworkMovesWaterfallToNext() {
        AdStandIn.markEmpty("g-empty");
        server.setWaterfall("{\"nofill-video\":["
                + "{\"platform\":5,\"code\":\"gdt\",\"type\":5,\"id\":\"g-empty\"},"
                + "{\"platform\":36,\"code\":\"kuaishou\",\"type\":5,\"id\":\"3609\"}]}");
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, "nofill-video");
        ad.setRewardAdListener(heard);
        ad.loadAd();
        until(() -> heard.events.contains("load"));
        assertEquals(Arrays.asList("load"), heard.events);
        until(() -> hasReport("7", "5") && hasReport("6", "36"));
    }

    @Test
    public void oneWayMovesWaterfallOnForATypeItDoesNotServe() {
        server.setWaterfall("{\"ow-full\":["
                + "{\"platform\":25,\"code\":\"oneway\",\"type\":6,\"id\":\"o-full\"},"
                + "{\"platform\":36,\"code\":\"kuaishou\",\"type\":6,\"id\":\"3608\"}]}");
        Heard heard = new Heard();
        SdkFullScreenVideo ad = new SdkFullScreenVideo(activity, "ow-full", null);
        ad.setAdListener(heard);
        ad.loadAd();
        until(() -> heard.events.contains("load"));
        until(() -> hasReport("6", "36"));
    }

    @Test
    public void cbxBannerViewShowsTheServerAdAndReportsItsExposure() {
        List<String> heard = new ArrayList<>();
        Banner banner = new Banner(activity, new AdModel("ht", "c-banner", null), new AbstractBannerADListener() {
            @Override
            public void onNoAD(String msg) {
                heard.add("noAd " + msg);
            }

            @Override
            public void onADReceive() {
                heard.add("receive");
            }

            @Override
            public void onADExposure() {
                heard.add("exposure");
            }
        });
        container.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // the view gives up after 1.5 s of its clock: wait for the server without moving the clock
        for (int i = 0; i < 500 && banner.primary() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(banner.primary()).getWebViewClient().onPageFinished(banner.primary(), "about:blank");
        until(() -> heard.contains("exposure"));
        assertEquals(Arrays.asList("receive", "exposure"), heard);
        until(() -> server.server().requests("/track/cbx-show").size() == 1);
    }

    /** The banner view with its first web view in reach. */
    private static class Banner extends CbxNativeExpressAdView {
        Banner(Context context, AdModel model, AbstractBannerADListener listener) {
            super(context, 0, model, 320, 200, listener);
        }

        AdWebView primary() {
            return mPrimaryAdWebView;
        }
    }

    /** Loads a reward video for place through a one-entry waterfall, shows it and lets it play out. */
    private List<String> playReward(String place, String code, int platform, String id, boolean click) {
        waterfall(place, code, platform, 5, id);
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, place);
        ad.setRewardAdListener(heard);
        ad.loadAd();
        until(() -> heard.events.contains("load"));
        ad.show(activity);
        until(() -> heard.events.contains("show"));
        if (click) {
            clickInDialog(AdStandIn.TAG_AD);
        }
        until(() -> heard.events.contains("close"));
        return heard.events;
    }

    private void waterfall(String place, String code, int platform, int type, String id) {
        server.setWaterfall("{\"" + place + "\":[{\"platform\":" + platform + ",\"code\":\"" + code
                + "\",\"type\":" + type + ",\"id\":\"" + id + "\"}]}");
    }

    private boolean hasReport(String action, String channel) {
        for (Map<String, String> r : server.reports()) {
            if (action.equals(r.get("ac")) && channel.equals(r.get("channelId"))) return true;
        }
        return false;
    }

    private static void clickInDialog(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView().findViewWithTag(tag);
        view.performClick();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper and its clock until cond holds (network answers come from other threads). */
    private static void until(BooleanSupplier cond) {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            idle(50);
            sleep();
        }
        assertTrue("timed out waiting", cond.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static class Heard implements AdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onDataLoadSuccess(List<AdNativeInfoBean> list) {
            events.add("load");
        }

        @Override
        public void onDataLoadAdFailed(int code, String message) {
            events.add("fail " + code);
        }

        @Override
        public void onAdViewShow() {
            events.add("show");
        }

        @Override
        public void onAdViewClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    }

    private static class HeardReward implements RewardAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdError(int code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onAdLoad() {
            events.add("load");
        }

        @Override
        public void onCacheVideoFinish() {
        }

        @Override
        public void onAdViewShow(int isShowAd) {
            events.add("show");
        }

        @Override
        public void onAdViewClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            events.add("reward");
        }

        @Override
        public void onInstall() {
        }

        @Override
        public void onDownloadPaused() {
        }

        @Override
        public void onDownloadFailed() {
        }

        @Override
        public void onDownloadFinish(long totalBytes, String fileName, String appName, String url) {
        }

        @Override
        public void onDownloadActive(long totalBytes, String fileName, String appName, String url) {
        }
    }

    private static class HeardExpress implements EAdNativeExpressListener {
        final List<String> events = new ArrayList<>();
        final List<EAdNativeExpressView> views = new ArrayList<>();

        @Override
        public void onADLoaded(List<EAdNativeExpressView> adList) {
            views.addAll(adList);
            events.add("loaded");
        }

        @Override
        public void onRenderSuccess(EAdNativeExpressView ad) {
            events.add("rendered");
        }

        @Override
        public void onRenderFail(EAdNativeExpressView ad) {
            events.add("renderFail");
        }

        @Override
        public void onADExposure(EAdNativeExpressView ad) {
            events.add("exposure");
        }

        @Override
        public void onADClicked(EAdNativeExpressView ad) {
            events.add("click");
        }

        @Override
        public void onADClosed(EAdNativeExpressView ad) {
            events.add("close");
        }

        @Override
        public void onADLeftApplication(EAdNativeExpressView ad) {
        }

        @Override
        public void onADOpenOverlay(EAdNativeExpressView ad) {
        }

        @Override
        public void onADCloseOverlay(EAdNativeExpressView ad) {
        }

        @Override
        public void onNoAD(EAdError error) {
            events.add("noAd");
        }
    }
}
