// Stand-in for mob68 SDK's com.mob68.ad.RewardVideoAd: the constructor loads at once (onAdPreSuccess
// then onAdSuccess, or onAdFailed for a place id the run marks empty or without app id/key);
// showAd plays a plain video in the Activity it was made with: onLandingPageOpen, onVideoPlayStart,
// onAdClick when clicked, onVideoPlayComplete and onReward at its end, onVideoPlayClose,
// onLandingPageClose.
package com.mob68.ad;

import android.content.Context;

import com.mob68.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

import standin.AdStandIn;

public class RewardVideoAd {
    private final Context context;
    private final String placeId;
    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String appId, String placeId, String appKey, IRewardVideoAdListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
        final boolean keyed = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        AdStandIn.post(() -> {
            if (!keyed || AdStandIn.isEmpty(placeId)) {
                listener.onAdFailed(keyed ? "no ad for " + placeId : "app id or key missing");
                return;
            }
            ready = true;
            listener.onAdPreSuccess();
            listener.onAdSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placeId) {
        if (!ready) return;
        ready = false;
        AdStandIn.playVideo(context, "mob68", placeId, new AdStandIn.Video() {
            @Override
            public void onStart() {
                listener.onLandingPageOpen();
                listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                listener.onAdClick(System.currentTimeMillis());
            }

            @Override
            public void onEnd() {
                listener.onVideoPlayComplete();
                HashMap<String, String> info = new HashMap<>();
                info.put("placeId", RewardVideoAd.this.placeId);
                listener.onReward(info);
            }

            @Override
            public void onClose(boolean completed) {
                listener.onVideoPlayClose(System.currentTimeMillis());
                listener.onLandingPageClose();
            }
        });
    }
}
