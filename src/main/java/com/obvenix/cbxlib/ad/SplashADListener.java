package com.obvenix.cbxlib.ad;

/** Callbacks of a cbx splash ad. */
public interface SplashADListener {
    void onADLoaded();

    void onADPresent();

    void onADExposure();

    void onADClick();

    void onADDismissed();

    void onNoAD(String msg);
}
