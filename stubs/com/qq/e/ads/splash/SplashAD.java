// Stand-in for Tencent GDT SDK's com.qq.e.ads.splash.SplashAD: fetchAndShowIn puts a plain splash
// ad in the container (onADLoaded, onADPresent, onADExposure, onADTick each second, onADClicked
// when clicked, onADDismissed after AdStandIn.SPLASH_MS or on skip); an empty id gets onNoAD(5004).
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

public class SplashAD {
    private final Context context;
    private final String placeId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Context context, String placeId, SplashADListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(placeId) || container == null) {
                listener.onNoAD(AdError.noAd(placeId));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            container.removeAllViews();
            container.addView(AdStandIn.embedded(context, "gdt", placeId, v -> {
                if (!dismissed) listener.onADClicked();
            }, v -> dismiss()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            for (long t = 1000; t < AdStandIn.SPLASH_MS; t += 1000) {
                final long left = AdStandIn.SPLASH_MS - t;
                AdStandIn.postDelayed(() -> {
                    if (!dismissed) listener.onADTick(left);
                }, t);
            }
            AdStandIn.postDelayed(this::dismiss, AdStandIn.SPLASH_MS);
        });
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }
}
