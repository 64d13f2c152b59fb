package com.obvenix.cbxlib.ad;

/** Banner sizes: 0 = the width and height the caller gives, FIX_AD_BANNER = 320dp wide. */
public final class AdSize {
    public static final int FIX_AD_BANNER = 1;

    private AdSize() {
    }

    public static int getFixAdBanner() {
        return FIX_AD_BANNER;
    }

    /** Width in dp of a size code. */
    public static int getAdWidth(int adSize) {
        return 320;
    }
}
