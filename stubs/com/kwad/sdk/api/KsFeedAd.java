// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsFeedAd (template feed ad): getFeedView gives the
// plain ad view; once it is shown the listener hears onAdShow, onAdClicked when it is clicked and
// onDislikeClicked from its close view.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

public class KsFeedAd {
    private final String posId;
    private AdInteractionListener listener;
    private View view;

    KsFeedAd(String posId) {
        this.posId = posId;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = AdStandIn.embedded(context, "ks", posId, v -> {
                if (listener != null) listener.onAdClicked();
            }, v -> {
                if (listener != null) listener.onDislikeClicked();
            });
            view.setMinimumHeight(300);
            AdStandIn.post(() -> {
                if (listener != null) listener.onAdShow();
            });
        }
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
