package com.dranero.adcommon.ads.apidata;

import java.io.Serializable;

/**
 * Platform-neutral view of one native ad, as the app renders it. Serializable because the ad is
 * handed to the video screen as an Intent extra.
 */
public interface AdNativeInfoData extends Serializable {

    /** icon URL */
    String getLogo();

    /** true for an app-download ad */
    boolean isApp();

    String getAdImageUrl();

    String getAdTitle();

    String getAdDescription();

    /** drawable resource of the platform logo */
    int getAdLogo();

    String getAdVideoUrl();

    /** video length in seconds */
    int getVideoDuration();
}
