// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsFullScreenVideoAd: showFullScreenVideoAd plays a
// plain video (onVideoPlayStart, onAdClicked when clicked, onVideoPlayEnd, onPageDismiss; closing
// early gives onSkippedVideo before onPageDismiss).
package com.kwad.sdk.api;

import android.app.Activity;

import standin.AdStandIn;

/**
 * The KsVideoPlayConfig passed to showFullScreenVideoAd is ignored, where Kuaishou applies its
 * options, and onVideoPlayError is never called.
 */
public class KsFullScreenVideoAd {
    private final String posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(String posId) {
        this.posId = posId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) return;
        shown = true;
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
                if (listener != null) listener.onVideoPlayEnd();
            }

            @Override
            public void onClose(boolean completed) {
                if (listener == null) return;
                if (!completed) listener.onSkippedVideo();
                listener.onPageDismiss();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
