// Stand-in for Sigmob SDK's com.sigmob.windad.WindAdOptions (app id and app key).
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey) {
    }
}
