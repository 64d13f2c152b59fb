// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsDrawAd (full-screen vertical video in a feed):
// getDrawView gives the plain ad view; when shown it reports onAdShow and onVideoPlayStart, then
// onVideoPlayEnd; a click gives onAdClicked.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

/**
 * Playback is only a timer: each attach starts it, detaching never stops it, and onVideoPlayPause,
 * onVideoPlayResume and onVideoPlayError are never called, unlike Kuaishou's real video.
 */
public class KsDrawAd {
    private final String posId;
    private AdInteractionListener listener;
    private View view;

    KsDrawAd(String posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (view == null) {
            view = AdStandIn.adView(context, "ks draw", posId);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener == null) return;
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                    AdStandIn.postDelayed(() -> listener.onVideoPlayEnd(), AdStandIn.VIDEO_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayError();

        void onVideoPlayEnd();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayStart();
    }
}
