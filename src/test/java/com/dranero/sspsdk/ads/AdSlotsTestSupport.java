package com.dranero.sspsdk.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;
import com.dranero.sspsdk.sdk.SdkManager;
import com.zendera.module_base.listener.abs.AbsEAdNativeExpressListener;
import com.zendera.module_base.listener.abs.AbsRewardAdListener;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import ssp.sdk.core.SdkApi;
import standin.AdServer;

/**
 * Shared set-up of the ad-slot tests: the stand-in ad server, the SDK started against it, an
 * Activity; waits, view finders, and listeners that write down what they hear.
 */
public abstract class AdSlotsTestSupport {

    /**
     * Reset in setUp before each test, so data a test sets with ads.setData is cleared before the
     * next one starts.
     */
    protected AdServer ads;
    protected Activity activity;

    @Before
    public void setUp() {
        ads = startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs after the server and the activity exist, since it takes the activity's Application.
        SdkManager.getInstance().initSdkInfo(activity.getApplication(), "standin-key", "standin-app", "test", new HashMap<>());
    }

    public static AdServer startSdk() {
        // The shared server is reset first and then given to SdkApi as its base URL, so the SDK's
        // requests go to it.
        AdServer ads = AdServer.shared();
        ads.reset();
        SdkApi.setBaseUrl(ads.url());
        return ads;
    }

    /** Loads the own splash ad into a new container, the activity's content, until it shows. */
    protected LinearLayout showSplash(Heard heard) {
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        SdkSplashAd ad = new SdkSplashAd(activity, "standin-splash", container);
        ad.setAdListener(heard);
        ad.loadAd();
        // Returns only after show; if show never comes, waitFor fails the test.
        waitFor(() -> heard.events.contains("show"));
        return container;
    }

    /** Runs the main looper (and its clock) until cond holds, for at most about ten seconds. */
    public static void waitFor(BooleanSupplier cond) {
        // The condition is checked before each round, so one that is already true returns at once.
        // There are at most 300 rounds; each moves the looper clock 50 ms and sleeps at least 20
        // ms, so a timeout takes 15 s of looper time and at least 6 s of real time.
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            idle(50);
            sleep();
        }
        // A condition still false after the last round fails the test here.
        assertTrue("timed out waiting", cond.getAsBoolean());
    }

    /** Runs the main looper and moves its clock on by ms. */
    public static void idle(long ms) {
        // idleFor runs due tasks while advancing the paused main looper's clock, so delayed posts
        // and timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A short real pause, for answers that come from other threads. */
    public static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /** The first view in view's tree (view itself first) that matches, or null. */
    static View findView(View view, Predicate<View> match) {
        // Depth-first: the view is tested before its children, and children are searched in index
        // order.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View view, String text) {
        // contentEquals compares by characters, so styled text with the same characters also
        // matches; null on no match lets tests use this as a waitFor condition.
        return (TextView) findView(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static <T extends View> T findView(View view, Class<T> type) {
        // Class.cast lets null through, so a missing view gives null rather than an exception.
        return type.cast(findView(view, type::isInstance));
    }

    /**
     * Records AdListener callbacks as load, fail, show, click and close in arrival order; loaded
     * and failCode keep the last list and the last failure code.
     */
    public static class Heard implements AdListener {
        public final List<String> events = new ArrayList<>();
        List<AdNativeInfoBean> loaded;
        int failCode;

        @Override
        public void onDataLoadSuccess(List<AdNativeInfoBean> list) {
            loaded = list;
            events.add("load");
        }

        @Override
        public void onDataLoadAdFailed(int code, String message) {
            failCode = code;
            events.add("fail");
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

    /**
     * Only the callbacks overridden here add to events; a subclass can add more, as the cache test
     * does for onCacheVideoFinish.
     */
    public static class HeardReward extends AbsRewardAdListener {
        public final List<String> events = new ArrayList<>();
        int errorCode;

        @Override
        public void onAdError(int code, String message) {
            errorCode = code;
            events.add("error");
        }

        @Override
        public void onAdLoad() {
            events.add("load");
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
    }

    /**
     * views collects each loaded express view so that tests can attach and render it themselves.
     */
    public static class HeardExpress extends AbsEAdNativeExpressListener {
        public final List<String> events = new ArrayList<>();
        public final List<EAdNativeExpressView> views = new ArrayList<>();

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
        public void onNoAD(EAdError error) {
            events.add("noAd");
        }
    }
}
