// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsLoadManager: each load answers, posted on the main
// looper, with plain ads for the position id (as many as the scene asks for feed/native/draw), or
// onError(40003, "no ad") when the run marks the id empty.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import standin.AdStandIn;

/**
 * Loads never fail for network or server reasons: only an id marked empty gives an error, unlike
 * Kuaishou's SDK, whose loads go to its ad server.
 */
public class KsLoadManager {
    /** Kuaishou's "no ad returned" code. */
    public static final int ERROR_NO_AD = 40003;

    KsLoadManager() {
    }

    private static boolean empty(KsScene scene, BiConsumer<Integer, String> onError) {
        String id = String.valueOf(scene.getPosId());
        if (AdStandIn.isEmpty(id)) {
            onError.accept(ERROR_NO_AD, "no ad for " + id);
            return true;
        }
        return false;
    }

    private static int count(KsScene scene) {
        return Math.max(1, scene.getAdNum());
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener l) {
        AdStandIn.post(() -> {
            if (empty(scene, l::onError)) return;
            List<KsFeedAd> list = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) list.add(new KsFeedAd(String.valueOf(scene.getPosId())));
            l.onFeedAdLoad(list);
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener l) {
        AdStandIn.post(() -> {
            if (empty(scene, l::onError)) return;
            List<KsNativeAd> list = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) list.add(new KsNativeAd(String.valueOf(scene.getPosId())));
            l.onNativeAdLoad(list);
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener l) {
        AdStandIn.post(() -> {
            if (empty(scene, l::onError)) return;
            l.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd(String.valueOf(scene.getPosId()))));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener l) {
        AdStandIn.post(() -> {
            if (empty(scene, l::onError)) return;
            l.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(String.valueOf(scene.getPosId()))));
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener l) {
        AdStandIn.post(() -> {
            if (empty(scene, l::onError)) return;
            List<KsDrawAd> list = new ArrayList<>();
            for (int i = 0; i < count(scene); i++) list.add(new KsDrawAd(String.valueOf(scene.getPosId())));
            l.onDrawAdLoad(list);
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener l) {
        AdStandIn.post(() -> {
            if (empty(scene, l::onError)) return;
            l.onSplashScreenAdLoad(new KsSplashScreenAd(String.valueOf(scene.getPosId())));
        });
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
