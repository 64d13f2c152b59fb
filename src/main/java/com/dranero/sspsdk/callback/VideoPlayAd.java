package com.dranero.sspsdk.callback;

/**
 * Marks an ad whose video is loaded first and played later through show(Activity).
 */
public interface VideoPlayAd {
}
