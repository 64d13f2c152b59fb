// Stand-in for Tencent GDT SDK's com.qq.e.ads.interstitial2.UnifiedInterstitialAD: loadAD and
// loadFullScreenAD give onADReceive (and onVideoCached for full screen); showAsPopupWindow shows a
// plain full-screen interstitial (onADOpened, onADExposure, onADClicked + onADLeftApplication when
// clicked, onADClosed when closed); showFullScreenAD plays a plain video that closes by itself.
// An empty id gets onNoAD(5004).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String placeId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog popup;

    public UnifiedInterstitialAD(Activity activity, String placeId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.placeId = placeId;
        this.listener = listener;
    }

    /**
     * These three setters are empty in this stub, unlike GDT, where they set the allowed video
     * length and the play policy of the interstitial.
     */
    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(final boolean video) {
        AdStandIn.post(() -> {
            if (destroyed) return;
            if (AdStandIn.isEmpty(placeId)) {
                listener.onNoAD(AdError.noAd(placeId));
                return;
            }
            loaded = true;
            listener.onADReceive();
            if (video) listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    public void showAsPopupWindow() {
        showAsPopupWindow(activity);
    }

    public void showAsPopupWindow(Activity act) {
        if (!isValid() || popup != null) return;
        popup = AdStandIn.showFullScreen(act, "gdt", placeId, v -> {
            listener.onADClicked();
            listener.onADLeftApplication();
        }, () -> {
            popup = null;
            loaded = false;
            listener.onADClosed();
        });
        if (popup == null) return;
        listener.onADOpened();
        AdStandIn.post(listener::onADExposure);
    }

    public void showFullScreenAD(Activity act) {
        if (!isValid()) return;
        loaded = false;
        AdStandIn.playVideo(act, "gdt", placeId, new AdStandIn.Video() {
            @Override
            public void onStart() {
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
                listener.onADLeftApplication();
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onClose(boolean completed) {
                listener.onADClosed();
            }
        });
    }

    public void close() {
        if (popup != null && popup.isShowing()) popup.dismiss();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
