// Stand-in for YouLiangBao SDK's com.wannuosili.sdk.WNAdConfig and its Builder.
package com.wannuosili.sdk;

import android.content.Context;

public class WNAdConfig {
    private final String appId;
    private final Context context;

    private WNAdConfig(Builder b) {
        this.appId = b.appId;
        this.context = b.context;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private String appId;
        private Context context;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public WNAdConfig build() {
            return new WNAdConfig(this);
        }
    }
}
