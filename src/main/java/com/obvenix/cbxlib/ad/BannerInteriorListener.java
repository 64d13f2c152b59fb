package com.obvenix.cbxlib.ad;

/** Close and click coming from inside the ad page (its script bridge). */
public interface BannerInteriorListener {
    void onADInteriorClose();

    void onADInteriorClicked();
}
