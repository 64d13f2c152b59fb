package com.dranero.sspsdk.ads.view;

import android.view.View;

import com.kwad.sdk.api.KsDrawAd;

import lombok.Data;

/**
 * One draw (full-screen vertical video) ad: the network's ad object, its view, and where it came
 * from. The app sets the listener to hear when the ad is shown and clicked.
 */
@Data
public class DrawExpressAd {

    private KsDrawAd ksDrawAd;

    private View drawView;

    private String requestId;

    /**
     * Platform id of the network that served the ad.
     */
    private String sourceAdId;

    private DrawAdListener drawAdListener;

    public interface DrawAdListener {
        void onAdShow(DrawExpressAd ad);

        void onAdClick(DrawExpressAd ad);
    }
}
