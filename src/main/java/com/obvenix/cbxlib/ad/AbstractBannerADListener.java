package com.obvenix.cbxlib.ad;

/** Banner callbacks; override the ones you need. */
public abstract class AbstractBannerADListener {
    public void onNoAD(String msg) {
    }

    public void onADReceive() {
    }

    public void onADExposure() {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }
}
