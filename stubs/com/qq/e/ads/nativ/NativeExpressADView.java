// Stand-in for Tencent GDT SDK's com.qq.e.ads.nativ.NativeExpressADView: a FrameLayout holding one
// plain express ad. render() fills it and then tells the NativeExpressAD listener onRenderSuccess
// and onADExposure; a click gives onADClicked + onADLeftApplication, its close view onADClosed.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    private final String placeId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private ADSize adSize;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;
    private boolean rendered;

    NativeExpressADView(Context context, String placeId, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.placeId = placeId;
        this.adSize = adSize;
        this.listener = listener;
    }

    public void setAdSize(ADSize adSize) {
        this.adSize = adSize;
    }

    /**
     * This listener is stored but never called in this stub, whereas GDT reports video express
     * events to it.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        AdStandIn.post(() -> {
            if (destroyed) {
                listener.onRenderFail(this);
                return;
            }
            removeAllViews();
            addView(AdStandIn.embedded(getContext(), "gdt", placeId, v -> {
                listener.onADClicked(this);
                listener.onADLeftApplication(this);
            }, v -> {
                removeAllViews();
                listener.onADClosed(this);
            }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            listener.onRenderSuccess(this);
            if (!rendered) {
                rendered = true;
                AdStandIn.post(() -> {
                    if (!destroyed) listener.onADExposure(this);
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
