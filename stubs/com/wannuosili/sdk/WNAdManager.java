// Stand-in for YouLiangBao SDK's ad manager (what WNAdSdk.getAdManager() returns):
// loadRewardVideoAd answers onLoad with a plain reward video for the slot id, or onError(40000,
// "no ad") for an id the run marks empty.
package com.wannuosili.sdk;

import standin.AdStandIn;

public class WNAdManager {
    /** The stand-in's no-fill code. */
    public static final int ERROR_NO_AD = 40000;

    WNAdManager() {
    }

    public void loadRewardVideoAd(final WNAdSlot slot, final WNRewardVideoAd.RewardVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(slot.getSlotId())) {
                listener.onError(ERROR_NO_AD, "no ad for " + slot.getSlotId());
                return;
            }
            listener.onLoad(new WNRewardVideoAd(slot.getSlotId()));
        });
    }
}
