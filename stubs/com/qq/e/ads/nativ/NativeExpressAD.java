// Stand-in for Tencent GDT SDK's com.qq.e.ads.nativ.NativeExpressAD: loadAD(count) answers
// onADLoaded with that many plain NativeExpressADViews for the place id (their render, exposure,
// click and close callbacks come through this listener); an empty id gets onNoAD(5004).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class NativeExpressAD {
    private final Context context;
    private final ADSize adSize;
    private final String placeId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String placeId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.placeId = placeId;
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, unlike GDT, which applies it to video express ads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(placeId)) {
                listener.onNoAD(AdError.noAd(placeId));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                views.add(new NativeExpressADView(context, placeId, adSize, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
