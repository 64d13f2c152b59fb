package com.dranero.sspsdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.dranero.adcommon.activity.SdkRewardVideoActivity;
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.ads.info.AdLayoutType;
import com.dranero.adcommon.view.CycleAdView;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.ads.view.NativeExpressEmarView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;
import com.danikula.videocache.CacheListener;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

/**
 * Each ad type through the own SSP entry of the stand-in server's waterfall: load, show, click and
 * close reach its listener; plus the empty id, the default ad, the reward default list and the
 * cycle view's pace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSlotsTest extends AdSlotsTestSupport {

    /**
     * Kept as a field so the anonymous listener in the full-screen test can reach the ad; the
     * listener is created before the ad is assigned.
     */
    private SdkFullScreenVideo full;

    @Test
    public void splashShowsInItsContainerAndClosesOnSkip() {
        Heard heard = new Heard();
        LinearLayout container = showSplash(heard);
        // Loading alone already gives both load and show, because showSplash waits for show.
        assertEquals(Arrays.asList("load", "show"), heard.events);
        View splash = container.getChildAt(0);
        // The splash itself is clicked first, so click comes before close in the recorded list.
        splash.performClick();
        // Tapping the view with the skip label closes the splash.
        findText(splash, "跳过").performClick();
        assertEquals(Arrays.asList("load", "show", "click", "close"), heard.events);
    }

    /**
     * The countdown's end: after a click (the pause) it closed the splash twice in one tick, the
     * tick sent after the stop closed it again, and with an Application context it threw.
     */
    @Test
    public void splashCountdownEndClosesOnce() {
        Heard clicked = new Heard();
        LinearLayout container = showSplash(clicked);
        // After the click the test waits for the counter text to read 0 and then for the close.
        container.getChildAt(0).performClick();
        waitFor(() -> findText(container, "0") != null);
        waitFor(() -> clicked.events.contains("close"));
        // Each waitFor round also moves the looper clock by 50 ms, so 1.5 s of real time lets many
        // more ticks run after the close; the list must still end with a single close.
        long tickAfterStop = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > tickAfterStop);
        assertEquals(Arrays.asList("load", "show", "click", "close"), clicked.events);

        Heard heard = new Heard();
        LinearLayout appContainer = new LinearLayout(activity);
        activity.setContentView(appContainer);
        // The second run passes the Application as the context and never clicks, so the countdown
        // runs straight down to 0.
        SdkSplashAd ad = new SdkSplashAd(activity.getApplication(), "standin-splash", appContainer);
        ad.setAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("show"));
        waitFor(() -> findText(appContainer, "0") != null);
        waitFor(() -> heard.events.contains("close"));
        // With no click, the expected events contain no click.
        assertEquals(Arrays.asList("load", "show", "close"), heard.events);
    }

    @Test
    public void rewardVideoPlaysInItsActivityAndRewardsAtTheEnd() {
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, "standin-video");
        ad.setRewardAdListener(heard);
        ad.loadAd();
        // load must arrive before show(activity) is called.
        waitFor(() -> heard.events.contains("load"));

        ad.show(activity);
        // show is expected to have started SdkRewardVideoActivity, which the helper builds and
        // drives.
        clickPlayAndCloseScreen();
        // reward falls between click and close because the helper fires the video's completion
        // after its click and before the close button.
        assertEquals(Arrays.asList("load", "show", "click", "reward", "close"), heard.events);
    }

    @Test
    public void fullScreenVideoShowsFromLoadAndHearsClickAndClose() {
        // Shows the video from inside the load callback, so show can only follow a successful
        // load.
        Heard heard = new Heard() {
            @Override
            public void onDataLoadSuccess(List<com.dranero.sspsdk.bean.AdNativeInfoBean> list) {
                super.onDataLoadSuccess(list);
                full.showAd(activity);
            }
        };
        full = new SdkFullScreenVideo(activity, "standin-full", null);
        full.setAdListener(heard);
        full.loadAd();
        waitFor(() -> heard.events.contains("load"));

        clickPlayAndCloseScreen();
        // Unlike the reward ad, the full-screen video expects no reward event.
        assertEquals(Arrays.asList("load", "show", "click", "close"), heard.events);
    }

    @Test
    public void interstitialShowsItselfInADialogAndClosesOnItsButton() {
        Heard heard = new Heard();
        SdkInterstitialNativeAd ad = new SdkInterstitialNativeAd(activity, "standin-insert");
        ad.setAdListener(heard);
        ad.loadAd();
        // The interstitial shows itself once loaded, with no show call from the test.
        waitFor(() -> heard.events.contains("show"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Goes down to the first child of the dialog's content frame, the ad's own layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The first child is clicked as the ad and the last child as the close button; the test
        // depends on that child order.
        layout.getChildAt(0).performClick();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("load", "show", "click", "close"), heard.events);
    }

    @Test
    public void nativeExpressViewRendersAndHearsExposureClickAndClose() {
        HeardExpress heard = new HeardExpress();
        SdkNativeExpressAd ad = new SdkNativeExpressAd(activity, "standin-native");
        ad.setAdLayoutType(AdLayoutType.RIGHT_IMAGE);
        ad.setExpressAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("loaded"));

        // The view arrives through onADLoaded, and the test attaches and renders it itself;
        // exposure is awaited only after render.
        EAdNativeExpressView view = heard.views.get(0);
        activity.setContentView(view);
        view.render();
        waitFor(() -> heard.events.contains("exposure"));
        // The click goes to the inner view from getExpressEmarView, and the close to the
        // iv_emarAdClose button inside the express view.
        view.getExpressEmarView().performClick();
        view.findViewById(R.id.iv_emarAdClose).performClick();
        assertEquals(Arrays.asList("loaded", "rendered", "exposure", "click", "close"), heard.events);
    }

    /** With no play time set, the cycle view turns to its next ad after three seconds, not three milliseconds. */
    @Test
    public void cycleViewTurnsAfterThreeSecondsByDefault() {
        AdNativeInfoBean first = new AdNativeInfoBean();
        first.setAdImageUrl(ads.url() + "/img/first.png");
        AdNativeInfoBean second = new AdNativeInfoBean();
        second.setAdImageUrl(ads.url() + "/img/second.png");
        CycleAdView cycle = new CycleAdView(activity);
        // Neither ad sets a play time, so the cycle uses its default pace.
        cycle.setAds(Arrays.<AdNativeAdInfoImp>asList(first, second));
        activity.setContentView(cycle);
        // Records each selected page position of the ViewPager, taken to be the cycle view's first
        // child.
        List<Integer> pages = new ArrayList<>();
        ((ViewPager) cycle.getChildAt(0)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pages.add(position);
            }
        });
        cycle.startCycle();
        // At 2.9 s on the looper clock no page has turned; 200 ms more, 3.1 s in all, turns to
        // position 1, so the turn falls between the two.
        idle(2900);
        assertEquals(Arrays.asList(), pages);
        idle(200);
        assertEquals(Arrays.asList(1), pages);
    }

    /** An express 2.0 ad was never rendered; a three-image ad with an empty URL list threw. */
    @Test
    public void expressTwoAdAndThreeImageAdWithoutUrlsRender() {
        HeardExpress heard = new HeardExpress();
        EAdNativeExpressView view = new EAdNativeExpressView(activity);
        view.setExpressEmarListener(heard);
        View adView = new View(activity);
        // A minimal NativeExpressADData2 whose render calls onRenderSuccess on the stored listener
        // at once, so rendering completes within the same call.
        view.setNativeExpressADData2(new NativeExpressADData2() {
            private AdEventListener listener;

            @Override
            public void setAdEventListener(AdEventListener listener) {
                this.listener = listener;
            }

            @Override
            public View getAdView() {
                return adView;
            }

            @Override
            public void render() {
                // setAdEventListener must have been called before render, or listener is null
                // here.
                listener.onRenderSuccess();
            }

            @Override
            public void destroy() {
            }
        });
        view.render();
        assertEquals(Arrays.asList("rendered"), heard.events);
        // After render the express view holds the ad's own view as its first child.
        assertSame(adView, view.getChildAt(0));

        AdNativeInfoBean bean = new AdNativeInfoBean();
        bean.setAdTitle("Three images");
        // An empty but non-null URL list is the three-image case the test covers.
        bean.setMoreUrls(new ArrayList<>());
        NativeExpressEmarView own = new NativeExpressEmarView(activity, AdLayoutType.THREE_IMAGE_WITH_IN_LOGO, bean, new EAdNativeExpressView(activity));
        own.render();
        // Rendering counts as working if the title text appears in the view tree.
        assertNotNull(findText(own, "Three images"));
    }

    /** A destroyed reward ad kept its listener on the shared video cache and heard the cache finish. */
    @Test
    public void destroyedRewardVideoHearsNoCacheFinish() {
        CountDownLatch hold = new CountDownLatch(1);
        // Every request under /held/ blocks on the latch, so the video cannot finish downloading
        // until the test counts the latch down after destroyAd.
        ads.server().route("/held/*", r -> {
            hold.await();
            return new StandInServer.Response(200, "video/mp4", new byte[1024]);
        });
        // nanoTime makes the URL unique, so a file cached by an earlier run cannot serve it.
        String video = ads.url() + "/held/" + System.nanoTime() + ".mp4";
        ads.setData("{\"ads\":{\"*\":{\"adList\":[{\"title\":\"Held video\",\"image_url\":\"{base}/img/ad.png\","
                + "\"click_url\":\"{base}/landing/ad.html\",\"landing_type\":3,\"adVideoUrl\":\"" + video + "\"}]}}}");
        HeardReward heard = new HeardReward() {
            @Override
            public void onCacheVideoFinish() {
                events.add("cached");
            }
        };
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, "standin-video");
        ad.setRewardAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("load"));
        // Destroyed after load while the video request is still held.
        ad.destroyAd();
        boolean[] cached = new boolean[1];
        // A separate listener on the same URL marks the moment the cache has data, which is when a
        // listener the ad still held would have fired.
        SdkManager.getInstance().getProxy().registerCacheListener(new CacheListener() {
            @Override
            public void onCacheAvailable(File file, String url, int percents) {
                cached[0] = true;
            }
        }, video);
        // Releases the held response so the cache can fill.
        hold.countDown();
        waitFor(() -> cached[0]);
        // Only load was recorded: after destroyAd the ad's listener heard no cache event.
        assertEquals(Arrays.asList("load"), heard.events);
    }

    @Test
    public void emptyPlaceIdFailsWith102() {
        Heard heard = new Heard();
        // The failure comes synchronously: the assertions follow loadAd with no wait.
        SdkSplashAd ad = new SdkSplashAd(activity, "", new LinearLayout(activity));
        ad.setAdListener(heard);
        ad.loadAd();
        assertEquals(Arrays.asList("fail"), heard.events);
        assertEquals(102, heard.failCode);
    }

    @Test
    public void exhaustedWaterfallShowsTheDefaultAd() {
        // noFill(true) gives no own ads, only a default item that has a video.
        ads.setData(noFill(true));
        Heard heard = new Heard();
        SdkInterstitialNativeAd ad = new SdkInterstitialNativeAd(activity, "standin-insert");
        ad.setAdListener(heard);
        ad.loadAd();
        waitFor(() -> heard.events.contains("show"));
        // The shown data is the default item, recognised by its title in noFill.
        assertEquals("Stand-in default ad", heard.loaded.get(0).getAdTitle());
    }

    /**
     * A default list whose item has no video used to send the reward ad round the default path
     * until the stack overflowed; it now ends the load with the no-ad error once.
     */
    @Test
    public void rewardDefaultListWithoutVideoEndsWithNoAd() {
        // With no video in the default item, the reward ad has nothing to play.
        ads.setData(noFill(false));
        HeardReward heard = new HeardReward();
        SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, "standin-video");
        ad.setRewardAdListener(heard);
        ad.loadAd();
        // The error must arrive once and alone, with code -100, and with no load before it.
        waitFor(() -> heard.events.contains("error"));
        assertEquals(Arrays.asList("error"), heard.events);
        assertEquals(-100, heard.errorCode);
    }

    /** The stand-in data with an empty own-ad list; the default item keeps or loses its video. */
    private String noFill(boolean defaultVideo) {
        // Same shape as the other setData strings, but with an empty adList, so only the defaultAd
        // entry can fill.
        return "{\"ads\":{\"*\":{\"adList\":[],\"defaultAd\":[{\"title\":\"Stand-in default ad\","
                + "\"image_url\":\"{base}/img/default.png\",\"click_url\":\"{base}/landing/default.html\",\"landing_type\":3"
                + (defaultVideo ? ",\"adVideoUrl\":\"{base}/media/default.mp4\"" : "") + "}]}}}";
    }

    /** The started SdkRewardVideoActivity: its video clicked and played to its end, then its close button. */
    private void clickPlayAndCloseScreen() {
        // Robolectric records a started activity without launching it, so the Intent is checked
        // and then used to build and set up the screen by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SdkRewardVideoActivity> screen = Robolectric.buildActivity(SdkRewardVideoActivity.class, started).setup();
        View root = screen.get().getWindow().getDecorView();
        VideoView video = findView(root, VideoView.class);
        video.performClick();
        // Calls the completion listener directly, with a null player, as if playback had ended.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        findCloseButton(root).performClick();
        assertTrue(screen.get().isFinishing());
        // Runs the rest of the lifecycle so the screen is torn down before the test ends.
        screen.pause().stop().destroy();
    }

    private static View findCloseButton(View root) {
        // The close button is taken to be the first visible, clickable ImageView in tree order; a
        // different layout order would make the test click another view.
        return findView(root, view -> view instanceof android.widget.ImageView && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners());
    }
}
