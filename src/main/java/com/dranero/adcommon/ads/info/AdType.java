package com.dranero.adcommon.ads.info;

/**
 * Ad types with their server code (sent as "adType=" and found in waterfall entries and slot
 * configs; 7 is the push slot, which has no ad object of its own).
 */
public enum AdType {
    AD_TYPE_BANNER(1),
    AD_TYPE_INTERSTITIAL(2),
    AD_TYPE_SPLASH(3),
    AD_TYPE_INFO(4),
    AD_TYPE_REWARD_VIDEO(5),
    AD_TYPE_FULL_SCREEN_VIDEO(6),
    AD_TYPE_DRAW_VIDEO(8),
    /** native data only: the app renders it itself */
    AD_TYPE_INFO_ONLY_DATA(9);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with this server code, or null for a code no type has. */
    public static AdType getAdType(int value) {
        for (AdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
