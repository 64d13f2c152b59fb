// Stand-in for Tencent GDT SDK's com.qq.e.ads.banner2.UnifiedBannerView: a FrameLayout that on
// loadAD shows a plain banner (onADReceive, onADExposure; onADClicked + onADLeftApplication when
// clicked; onADClosed from its close view); an empty id gets onNoAD(5004).
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

public class UnifiedBannerView extends FrameLayout {
    private final String placeId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;
    private int refresh;

    public UnifiedBannerView(Activity activity, String placeId, UnifiedBannerADListener listener) {
        super(activity);
        this.placeId = placeId;
        this.listener = listener;
    }

    /** Seconds between banner refreshes (0 = off); the stand-in shows one banner only. */
    public void setRefresh(int seconds) {
        this.refresh = seconds;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (destroyed) return;
            if (AdStandIn.isEmpty(placeId)) {
                listener.onNoAD(AdError.noAd(placeId));
                return;
            }
            removeAllViews();
            addView(AdStandIn.embedded(getContext(), "gdt", placeId, v -> {
                listener.onADClicked();
                listener.onADLeftApplication();
            }, v -> {
                removeAllViews();
                listener.onADClosed();
            }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
            listener.onADReceive();
            AdStandIn.post(() -> {
                if (!destroyed) listener.onADExposure();
            });
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
