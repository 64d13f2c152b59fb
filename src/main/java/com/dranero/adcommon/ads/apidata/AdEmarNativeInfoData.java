package com.dranero.adcommon.ads.apidata;

import java.io.Serializable;

/**
 * One own (SSP/DSP) ad item. Serializable because it travels inside the native ad handed to the
 * video screen.
 */
public interface AdEmarNativeInfoData extends Serializable {

    /** screen coordinates of the touch-down on the ad */
    void setDownXY(float dx, float dy);

    /** screen coordinates of the touch-up on the ad */
    void setUpXY(float ux, float uy);
}
