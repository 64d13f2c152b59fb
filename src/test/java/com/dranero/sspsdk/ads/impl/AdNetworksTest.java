/*
 * Drives the SDK's ad entry points (splash, interstitial, native express, reward video and
 * full-screen video) against the AdServer and AdStandIn under Robolectric, and records what each
 * app listener hears. Each test first sets the server's waterfall to one or more network entries.
 * The helpers showSplash, clickNativeExpress and playReward each build a one-entry waterfall, load
 * through the matching Sdk ad class, then wait on the listener's event list while waitFor and idle
 * run the main looper. Two tests drive the cbx banner view directly through the Banner subclass,
 * and hasReport scans the server's recorded status reports to check that a waterfall moved on.
 */
package com.dranero.sspsdk.ads.impl;

import static com.dranero.sspsdk.ads.AdSlotsTestSupport.idle;
import static com.dranero.sspsdk.ads.AdSlotsTestSupport.sleep;
import static com.dranero.sspsdk.ads.AdSlotsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.sspsdk.ads.AdSlotsTestSupport;
import com.dranero.sspsdk.ads.AdSlotsTestSupport.Heard;
import com.dranero.sspsdk.ads.AdSlotsTestSupport.HeardExpress;
import com.dranero.sspsdk.ads.AdSlotsTestSupport.HeardReward;
import com.dranero.sspsdk.ads.SdkFullScreenVideo;
import com.dranero.sspsdk.ads.SdkInterstitialNativeAd;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.SdkRewardVideoAd;
import com.dranero.sspsdk.ads.SdkSplashAd;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.sdk.SdkManager;
import com.obvenix.cbxlib.ad.AbstractBannerADListener;
import com.obvenix.cbxlib.ad.CbxNativeExpressAdView;
import com.obvenix.cbxlib.ad.model.AdModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Callback order a reward video gives when the test clicks the ad; playReward with click set
     * returns exactly this list for each network whose player has the AdStandIn click target.
     */
    private static final List<String> PLAYED = Arrays.asList("load", "show", "click", "reward", "close");

    /**
     * Server returned by startSdk; tests rewrite its waterfall, and hasReport reads its status
     * reports.
     */
    private AdServer server;
    private FragmentActivity activity;
    /**
     * Content view of the activity; splash ads render into it, and clickNativeExpress empties it
     * before adding the native view.
     */
    private FrameLayout container;

    @Before
    public void setUp() {
        server = AdSlotsTestSupport.startSdk();
        // Set to the same key that initSdkInfo passes below.
        server.setAppKey("standin-key");
        // Stops an id marked empty by markEmpty in another test from turning a fill into a no-fill
        // here.
        AdStandIn.clearEmpty();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Map<String, String> ids = new HashMap<>();
        ids.put("tt", "standin-tt");
        SdkManager.getInstance().initSdkInfo(activity.getApplication(), "standin-key", "standin-app", "7", ids);
        SdkManager.getInstance().initTTadSdk();
        // Waits until the server's combination-id list has been applied, checked through the
        // platform 68 entry that the flying network reads; the fetch answers off the main thread,
        // so waitFor keeps running the looper meanwhile.
        waitFor(() -> SdkManager.getInstance().getCombinationAppId("68") != null);
    }

    @Test
    public void gdtServesSplashInterstitialNativeAndRewardVideo() {
        // showSplash returns as soon as "show" is heard, so the click and close below are added to
        // the same list afterwards.
        Heard splash = showSplash("gdt-splash", "gdt", 5, "g-splash");
        container.findViewWithTag(AdStandIn.TAG_AD).performClick();
        // Moves the clock past the splash duration so that the splash closes by itself after the
        // click.
        idle(AdStandIn.SPLASH_MS);
        assertEquals(Arrays.asList("show", "click", "close"), splash.events);

        // The interstitial uses waterfall type 2, unlike the 3, 4 and 5 the helpers pass.
        waterfall("gdt-insert", "gdt", 5, 2, "g-insert");
        Heard insert = new Heard();
        SdkInterstitialNativeAd insertAd = new SdkInterstitialNativeAd(activity, "gdt-insert");
        insertAd.setAdListener(insert);
        insertAd.loadAd();
        // No show call is made; the interstitial shows itself after loading, inside a dialog that
        // clickInDialog reaches.
        waitFor(() -> insert.events.contains("show"));
        clickInDialog(AdStandIn.TAG_AD);
        // Here the close comes from clicking the dialog's close tag, while the splash above closes
        // on its timer.
        clickInDialog(AdStandIn.TAG_CLOSE);
        waitFor(() -> insert.events.contains("close"));
        assertEquals(Arrays.asList("load", "show", "click", "close"), insert.events);

        // The native express listener reports view events (loaded, rendered, exposure, click), not
        // the reward listener's names.
        assertEquals(Arrays.asList("loaded", "rendered", "exposure", "click"), clickNativeExpress("gdt-native", "gdt", 5, "g-native"));

        assertEquals(PLAYED, playReward("gdt-video", "gdt", 5, "g-video", true));
    }

    @Test
    public void kuaishouServesSplashNativeAndRewardVideo() {
        Heard splash = showSplash("ks-splash", "kuaishou", 36, "3601");
        // There is no click in this test, so once the splash times out the list ends with show and
        // close.
        idle(AdStandIn.SPLASH_MS);
        assertEquals(Arrays.asList("load", "show", "close"), splash.events);

        assertEquals(Arrays.asList("loaded", "rendered", "exposure", "click"), clickNativeExpress("ks-native", "kuaishou", 36, "3602"));

        assertEquals(PLAYED, playReward("ks-video", "kuaishou", 36, "3603", true));
    }

    @Test
    public void ttRewardVideoComesThroughCreateOtherCommonView() {
        assertEquals(PLAYED, playReward("tt-video", "tt", 14, "t-video", true));
    }

    @Test
    public void cbxServesSplashAndRewardVideoFromTheCbxServerPath() {
        Heard splash = showSplash("cbx-splash", "cbx", 23, "c-splash");
        // The cbx splash is given a fixed 6000 ms, not AdStandIn.SPLASH_MS, before its close is
        // checked.
        idle(6000);
        assertEquals(Arrays.asList("load", "show", "close"), splash.events);

        // the cbx player has no stand-in click target: load, play, reward at the end, close
        assertEquals(Arrays.asList("load", "show", "reward", "close"), playReward("cbx-video", "cbx", 23, "c-video", false));
        // The cbx splash and the cbx video each make one /edai/a2 request, so two loads give a
        // count of 2.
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
    public void sigmobWithoutAnActivityMovesWaterfallOn() {
        // Sigmob gets the Application instead of an activity below, so its entry fails and the
        // load falls to the kuaishou entry 3607.
        server.setWaterfall("{\"sm-app\":["
                + "{\"platform\":29,\"code\":\"sigmob\",\"type\":5,\"id\":\"s-app\"},"
                + "{\"platform\":36,\"code\":\"kuaishou\",\"type\":5,\"id\":\"3607\"}]}");
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity.getApplication(), "sm-app");
        ad.setRewardAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("load"));
        // A report with ac 6 and channelId 36 is what this test takes as proof that the kuaishou
        // entry was reached.
        waitFor(() -> hasReport("6", "36"));
    }

    @Test
    public void youLiangBaoPlaysRewardVideo() {
        assertEquals(PLAYED, playReward("ylb-video", "youliangbao", 43, "y-video", true));
    }

    @Test
    public void youLiangBaoAdapterPassesOnTheCloseOfEachAdItLoads() {
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd basic = new SdkRewardVideoAd(activity, "ylb-again");
        basic.setRewardAdListener(heard);
        AdWeightInfoBean entry = new AdWeightInfoBean();
        entry.setCode("youliangbao");
        YouLiangAdsImpl impl = new YouLiangAdsImpl();
        // Built by hand and bound to the basic ad, so the adapter's callbacks reach the basic ad's
        // listener without a waterfall.
        impl.init(activity, null, basic, AdType.AD_TYPE_REWARD_VIDEO, AdType.AD_TYPE_REWARD_VIDEO, entry);
        // Two rounds on one adapter instance; each round adds four events, so the list size goes
        // to 1, then 4, then 5, then 8.
        for (int i = 1; i <= 2; i++) {
            impl.loadAd("y-again", "ylb-again");
            // After round i loads, the size is 4(i-1)+1, so size % 4 == 1 waits for that load;
            // after the close the size is a multiple of 4.
            waitFor(() -> heard.events.size() % 4 == 1);
            impl.showAd(activity);
            waitFor(() -> heard.events.size() % 4 == 0);
        }
        assertEquals(Arrays.asList("load", "show", "reward", "close", "load", "show", "reward", "close"), heard.events);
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
        // AdStandIn gives no fill for g-empty, so the gdt entry fails first.
        AdStandIn.markEmpty("g-empty");
        server.setWaterfall("{\"nofill-video\":["
                + "{\"platform\":5,\"code\":\"gdt\",\"type\":5,\"id\":\"g-empty\"},"
                + "{\"platform\":36,\"code\":\"kuaishou\",\"type\":5,\"id\":\"3609\"}]}");
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, "nofill-video");
        ad.setRewardAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("load"));
        // Exactly one event: the gdt no-fill does not reach the app's listener, only the kuaishou
        // load does.
        assertEquals(Arrays.asList("load"), heard.events);
        // A report with ac 7 on channel 5 and one with ac 6 on channel 36 show that both entries
        // were tried.
        waitFor(() -> hasReport("7", "5") && hasReport("6", "36"));
    }

    @Test
    public void oneWayMovesWaterfallOnForATypeItDoesNotServe() {
        // Oneway is listed for type 6, the full-screen video type used below; the test expects the
        // load to come from the kuaishou entry 3608.
        server.setWaterfall("{\"ow-full\":["
                + "{\"platform\":25,\"code\":\"oneway\",\"type\":6,\"id\":\"o-full\"},"
                + "{\"platform\":36,\"code\":\"kuaishou\",\"type\":6,\"id\":\"3608\"}]}");
        Heard heard = new Heard();
        SdkFullScreenVideo ad = new SdkFullScreenVideo(activity, "ow-full", null);
        ad.setAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("load"));
        waitFor(() -> hasReport("6", "36"));
    }

    @Test
    public void cbxBannerViewShowsTheServerAdAndReportsItsExposure() {
        List<String> heard = new ArrayList<>();
        // Built directly from an AdModel; the banner fetches its ad from the server named by the
        // cbx.server property, as the next test's unreachable address shows.
        Banner banner = new Banner(activity, new AdModel("ht", "c-banner", null), heard);
        container.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // pageShown fires onPageFinished once the view is attached, and the exposure follows from
        // that.
        banner.pageShown();
        waitFor(() -> heard.contains("exposure"));
        assertEquals(Arrays.asList("receive", "exposure"), heard);
        // The exposure also reaches the server's /track/cbx-show endpoint, exactly once.
        waitFor(() -> server.server().requests("/track/cbx-show").size() == 1);
    }

    /** A failed request is one no-ad, the timeout adds none; destroy drops the queued exposure re-check. */
    @Test
    public void cbxBannerQueuesNothingPastAnErrorOrDestroy() {
        List<String> heard = new ArrayList<>();
        // Kept so that the finally block can restore it for later tests.
        String cbxServer = System.getProperty("cbx.server");
        System.setProperty("cbx.server", "http://127.0.0.1:1"); // nothing listens there
        try {
            new Banner(activity, new AdModel("ht", "c-error", null), heard);
            // Up to 500 rounds on the real clock that idle the looper without moving fake time,
            // until the failed request reports no-ad; moving the clock would reach the view's 1.5
            // s timeout first.
            for (int i = 0; i < 500 && heard.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
        } finally {
            System.setProperty("cbx.server", cbxServer);
        }
        // Moving the clock 2 s now passes the 1.5 s timeout, and the size check proves that the
        // timeout added no second no-ad.
        idle(2000);
        assertEquals(1, heard.size());

        // shown while off screen, so it checks its exposure again every 300 ms
        Banner banner = new Banner(activity, new AdModel("ht", "c-banner", null), heard);
        banner.pageShown();
        container.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // destroy straight after attaching must drop the queued re-check: the 1000 ms idle spans
        // three 300 ms periods in which an exposure would otherwise be heard.
        banner.destroy();
        idle(1000);
        assertEquals(2, heard.size()); // the error's no-ad and the second banner's receive
    }

    /** The banner view with its first web view in reach; it writes down what its listener hears. */
    private static class Banner extends CbxNativeExpressAdView {
        Banner(Context context, AdModel model, List<String> heard) {
            // The listener writes into the list given by the caller, so several banners can share
            // one list, as the next test does.
            super(context, 0, model, 320, 200, new AbstractBannerADListener() {
                @Override
                public void onNoAD(String msg) {
                    // The message is kept, but each no-ad adds exactly one entry whatever it says.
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
        }

        /** Waits for the server's ad without moving the clock (the view gives up after 1.5 s), then loads its page. */
        void pageShown() {
            // mPrimaryAdWebView is a field of the view that stays null until the server's ad page
            // is created.
            for (int i = 0; i < 500 && mPrimaryAdWebView == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
            // Robolectric's web view loads no page, so onPageFinished is called by hand through
            // its shadow's client.
            shadowOf(mPrimaryAdWebView).getWebViewClient().onPageFinished(mPrimaryAdWebView, "about:blank");
        }
    }

    /** Loads a splash ad for place through a one-entry waterfall into the container, until it shows. */
    private Heard showSplash(String place, String code, int platform, String id) {
        // Waterfall type 3 is the splash type, the value SdkManagerServerTest checks against
        // AD_TYPE_SPLASH.
        waterfall(place, code, platform, 3, id);
        Heard splash = new Heard();
        SdkSplashAd splashAd = new SdkSplashAd(activity, place, container);
        splashAd.setAdListener(splash);
        splashAd.loadAd();
        waitFor(() -> splash.events.contains("show"));
        return splash;
    }

    /** Loads a native express ad for place through a one-entry waterfall, renders it alone in the container and clicks it. */
    private List<String> clickNativeExpress(String place, String code, int platform, String id) {
        waterfall(place, code, platform, 4, id);
        HeardExpress nativeHeard = new HeardExpress();
        SdkNativeExpressAd nativeAd = new SdkNativeExpressAd(activity, place);
        nativeAd.setExpressAdListener(nativeHeard);
        nativeAd.loadAd();
        // Waits for the first view the listener receives; only that view is used.
        waitFor(() -> !nativeHeard.views.isEmpty());
        EAdNativeExpressView view = nativeHeard.views.get(0);
        // The container may still hold an earlier splash, so it is emptied to leave the native
        // view alone in it.
        container.removeAllViews();
        container.addView(view);
        view.render();
        waitFor(() -> nativeHeard.events.contains("exposure"));
        view.findViewWithTag(AdStandIn.TAG_AD).performClick();
        return nativeHeard.events;
    }

    /** Loads a reward video for place through a one-entry waterfall, shows it and lets it play out. */
    private List<String> playReward(String place, String code, int platform, String id, boolean click) {
        waterfall(place, code, platform, 5, id);
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, place);
        ad.setRewardAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("load"));
        // The ad opens in a dialog, which clickInDialog finds as the latest shown dialog.
        ad.show(activity);
        waitFor(() -> heard.events.contains("show"));
        // Without a click the list has no click entry, as the cbx expectation shows.
        if (click) {
            clickInDialog(AdStandIn.TAG_AD);
        }
        // The test clicks no close tag; it waits for the ad to close after it plays.
        waitFor(() -> heard.events.contains("close"));
        return heard.events;
    }

    private void waterfall(String place, String code, int platform, int type, String id) {
        // The JSON holds one entry keyed by place; place, code and id are put in without escaping,
        // so none of them may contain a quote or a backslash.
        server.setWaterfall("{\"" + place + "\":[{\"platform\":" + platform + ",\"code\":\"" + code
                + "\",\"type\":" + type + ",\"id\":\"" + id + "\"}]}");
    }

    private boolean hasReport(String action, String channel) {
        for (Map<String, String> r : server.reports()) {
            // Reports are maps of the request's parameters; ac is the action and channelId the
            // platform number given in the waterfall.
            if (action.equals(r.get("ac")) && channel.equals(r.get("channelId"))) return true;
        }
        return false;
    }

    private static void clickInDialog(String tag) {
        // Uses the dialog shown most recently, so the ad's dialog must still be the latest; a tag
        // that is not found gives a null view and a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView().findViewWithTag(tag);
        view.performClick();
    }
}
