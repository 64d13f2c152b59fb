package com.dranero.sspsdk.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.callback.AdListener;
import com.dranero.sspsdk.callback.RewardAdListener;
import com.dranero.sspsdk.sdk.SdkManager;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import ssp.sdk.core.SdkApi;
import standin.AdServer;

/**
 * Shared set-up of the ad-slot tests: the stand-in ad server, the SDK started against it, an
 * Activity, and listeners that write down what they hear.
 */
final class AdSlotsTestSupport {

    private AdSlotsTestSupport() {
    }

    static AdServer startSdk() {
        AdServer ads = AdServer.shared();
        ads.reset();
        SdkApi.setBaseUrl(ads.url());
        return ads;
    }

    static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().initSdkInfo(activity.getApplication(), "standin-key", "standin-app", "test", new HashMap<>());
        return activity;
    }

    /** Runs the main looper (and its clock) until cond holds, for at most about ten seconds. */
    static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", cond.getAsBoolean());
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static class Heard implements AdListener {
        final List<String> events = new ArrayList<>();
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

    static class HeardReward implements RewardAdListener {
        final List<String> events = new ArrayList<>();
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

    static class HeardExpress implements EAdNativeExpressListener {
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
