/*
 * Video callbacks for each express view: init, loading, ready with its duration, start, pause and
 * completion. onVideoError carries an EAdError, and the last two methods report the video's page
 * opening and closing.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;

/**
 * Video stages of an express native ad that carries a video.
 */
public interface EAdNativeExpressMediaListener {

    void onVideoInit(EAdNativeExpressView ad);

    void onVideoLoading(EAdNativeExpressView ad);

    void onVideoReady(EAdNativeExpressView ad, long videoDuration);

    void onVideoStart(EAdNativeExpressView ad);

    void onVideoPause(EAdNativeExpressView ad);

    void onVideoComplete(EAdNativeExpressView ad);

    void onVideoError(EAdNativeExpressView ad, EAdError error);

    void onVideoPageOpen(EAdNativeExpressView ad);

    void onVideoPageClose(EAdNativeExpressView ad);
}
