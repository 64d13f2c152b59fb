// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsRewardVideoAd: showRewardVideoAd plays a plain
// video (onVideoPlayStart, onAdClicked when clicked, onRewardVerify and onVideoPlayEnd at its end,
// onPageDismiss).
package com.kwad.sdk.api;

import android.app.Activity;

import standin.AdStandIn;

public class KsRewardVideoAd {
    private final String posId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(String posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) return;
        shown = true;
        // The config argument is ignored in this stub, unlike the Kuaishou SDK, which applies its
        // play options such as landscape display.
        AdStandIn.playVideo(activity, "ks", posId, new AdStandIn.Video() {
            @Override
            public void onStart() {
                if (listener != null) listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onEnd() {
                if (listener == null) return;
                listener.onRewardVerify();
                listener.onVideoPlayEnd();
            }

            @Override
            public void onClose(boolean completed) {
                if (listener != null) listener.onPageDismiss();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
