// Stand-in for YouLiangBao SDK's com.wannuosili.sdk.WNAdSlot (ad request) and its Builder.
package com.wannuosili.sdk;

public class WNAdSlot {
    private final String slotId;
    private final int orientation;

    private WNAdSlot(Builder b) {
        this.slotId = b.slotId;
        this.orientation = b.orientation;
    }

    public String getSlotId() {
        return slotId;
    }

    public static class Builder {
        private String slotId;
        private int orientation;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public WNAdSlot build() {
            return new WNAdSlot(this);
        }
    }
}
