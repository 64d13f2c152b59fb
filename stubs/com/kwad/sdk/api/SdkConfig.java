// Stand-in for Kuaishou SDK's com.kwad.sdk.api.SdkConfig and its Builder.
package com.kwad.sdk.api;

public class SdkConfig {
    public final String appId;
    public final String appName;

    private SdkConfig(Builder b) {
        this.appId = b.appId;
        this.appName = b.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
