// Stand-in for Sigmob SDK's com.sigmob.windad.rewardedVideo.WindRewardedVideoAd (one shared
// instance): loadAd gives onVideoAdPreLoadSuccess then onVideoAdLoadSuccess (or
// onVideoAdLoadError(ERROR_AD_NOT_FILL) for an id the run marks empty); show plays a plain video:
// onVideoAdPlayStart, onVideoAdClicked when clicked, onVideoAdPlayEnd, onVideoAdClosed(complete).
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

import standin.AdStandIn;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, final WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        AdStandIn.post(() -> {
            if (listener == null) return;
            if (AdStandIn.isEmpty(id)) {
                listener.onVideoAdLoadError(WindAdError.ERROR_AD_NOT_FILL, id);
                return;
            }
            ready.add(id);
            listener.onVideoAdPreLoadSuccess(id);
            listener.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        if (request == null) throw new IllegalArgumentException("request is null");
        final String id = request.getPlacementId();
        if (!ready.remove(id)) {
            if (listener != null) listener.onVideoAdPlayError(WindAdError.ERROR_AD_NOT_READY, id);
            return false;
        }
        final WindRewardedVideoAdListener l = listener;
        AdStandIn.playVideo(activity, "sigmob", id, new AdStandIn.Video() {
            @Override
            public void onStart() {
                if (l != null) l.onVideoAdPlayStart(id);
            }

            @Override
            public void onClick() {
                if (l != null) l.onVideoAdClicked(id);
            }

            @Override
            public void onEnd() {
                if (l != null) l.onVideoAdPlayEnd(id);
            }

            @Override
            public void onClose(boolean completed) {
                if (l != null) l.onVideoAdClosed(new WindRewardInfo(completed), id);
            }
        });
        return true;
    }
}
