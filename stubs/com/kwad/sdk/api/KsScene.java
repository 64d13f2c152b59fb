// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsScene (ad request: position id, count, size).
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;
    private int adNum;
    private int width;
    private int height;

    private KsScene(Builder b) {
        this.posId = b.posId;
        this.adNum = b.adNum;
        this.width = b.width;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int width;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
