/*
 * Adapter that gives every native express ad callback an empty body, so a subclass overrides only
 * the load, render, exposure, click, close or overlay events it cares about and ignores the rest.
 */
package com.zendera.module_base.listener.abs;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;

import java.util.List;

public class AbsEAdNativeExpressListener implements EAdNativeExpressListener {
    @Override
    public void onADLoaded(List<EAdNativeExpressView> adList) {

    }

    @Override
    public void onRenderSuccess(EAdNativeExpressView ad) {

    }

    @Override
    public void onRenderFail(EAdNativeExpressView ad) {

    }

    @Override
    public void onADExposure(EAdNativeExpressView ad) {

    }

    @Override
    public void onADClicked(EAdNativeExpressView ad) {

    }

    @Override
    public void onADClosed(EAdNativeExpressView ad) {

    }

    @Override
    public void onADLeftApplication(EAdNativeExpressView ad) {

    }

    @Override
    public void onADOpenOverlay(EAdNativeExpressView ad) {

    }

    @Override
    public void onADCloseOverlay(EAdNativeExpressView ad) {

    }

    /**
     * The error passed here is dropped by default, so a failed load goes unnoticed unless a
     * subclass overrides this method.
     */
    @Override
    public void onNoAD(EAdError error) {

    }
}
