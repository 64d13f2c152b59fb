// Stand-in for OPPO ads SDK's com.oppo.mobad.api.params.INativeAdData (one native ad).
package com.oppo.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    boolean isAdValid();

    List<INativeAdFile> getImgFiles();

    String getTitle();

    String getDesc();

    /** Tells the SDK the ad is on screen (the exposure report). */
    void onAdShow(View view);
}
