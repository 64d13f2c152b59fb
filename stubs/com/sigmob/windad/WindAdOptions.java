// Stand-in for Sigmob SDK's com.sigmob.windad.WindAdOptions (app id and app key).
package com.sigmob.windad;

public class WindAdOptions {
    private final String appId;
    private final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
