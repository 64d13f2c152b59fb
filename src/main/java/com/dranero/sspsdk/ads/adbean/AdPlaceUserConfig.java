package com.dranero.sspsdk.ads.adbean;

import lombok.Data;

/**
 * The app's per-request size and count wishes for one ad place. Width and height are px (TT, KS,
 * GDT native), the dp pair is for express ads; 0 or less keeps the network's default.
 */
@Data
public class AdPlaceUserConfig {

    private int adWidth;

    private int adHeight;

    private int adCount;

    private int adDpWidth;

    private int adDpHeight;
}
