// Stand-in for Sigmob SDK's com.sigmob.windad.WindAds: starts with any options; the ads are plain (see rewardedVideo.WindRewardedVideoAd and stubs/standin/AdStandIn).
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
