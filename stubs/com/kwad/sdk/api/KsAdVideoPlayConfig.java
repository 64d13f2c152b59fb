// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsAdVideoPlayConfig (feed/native video options).
package com.kwad.sdk.api;

/**
 * Builds configs that drop both options, where Kuaishou's builder keeps them.
 */
public class KsAdVideoPlayConfig {
    private KsAdVideoPlayConfig() {
    }

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
