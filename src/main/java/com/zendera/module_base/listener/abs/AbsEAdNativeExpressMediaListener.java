/*
 * Adapter that gives each native express video callback an empty body, so a subclass handles only
 * the playback stages it needs, from init through completion or error and page open or close.
 */
package com.zendera.module_base.listener.abs;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.callback.EAdNativeExpressMediaListener;

public class AbsEAdNativeExpressMediaListener implements EAdNativeExpressMediaListener {
    @Override
    public void onVideoInit(EAdNativeExpressView ad) {

    }

    @Override
    public void onVideoLoading(EAdNativeExpressView ad) {

    }

    /**
     * The video duration arrives only with this callback and is discarded here; override it to
     * keep the duration.
     */
    @Override
    public void onVideoReady(EAdNativeExpressView ad, long videoDuration) {

    }

    @Override
    public void onVideoStart(EAdNativeExpressView ad) {

    }

    @Override
    public void onVideoPause(EAdNativeExpressView ad) {

    }

    @Override
    public void onVideoComplete(EAdNativeExpressView ad) {

    }

    @Override
    public void onVideoError(EAdNativeExpressView ad, EAdError error) {

    }

    @Override
    public void onVideoPageOpen(EAdNativeExpressView ad) {

    }

    @Override
    public void onVideoPageClose(EAdNativeExpressView ad) {

    }
}
