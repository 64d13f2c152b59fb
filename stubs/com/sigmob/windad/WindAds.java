// Stand-in for Sigmob SDK's com.sigmob.windad.WindAds: records the options it is started with;
// the ads are plain (see rewardedVideo.WindRewardedVideoAd and stubs/standin/AdStandIn).
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }

    public WindAdOptions getOptions() {
        return options;
    }
}
