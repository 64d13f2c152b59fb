/*
 * Callbacks for express native ads. onADLoaded delivers the whole loaded batch; the per-view
 * methods then report rendering, exposure, clicks, closing and overlays for each view. onNoAD
 * reports a failed load with an EAdError instead of a view.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;

import java.util.List;

/**
 * Callbacks for express (template) native ads; every event names the view it concerns.
 */
public interface EAdNativeExpressListener {

    void onADLoaded(List<EAdNativeExpressView> adList);

    void onRenderSuccess(EAdNativeExpressView ad);

    void onRenderFail(EAdNativeExpressView ad);

    void onADExposure(EAdNativeExpressView ad);

    void onADClicked(EAdNativeExpressView ad);

    void onADClosed(EAdNativeExpressView ad);

    void onADLeftApplication(EAdNativeExpressView ad);

    void onADOpenOverlay(EAdNativeExpressView ad);

    void onADCloseOverlay(EAdNativeExpressView ad);

    void onNoAD(EAdError error);
}
