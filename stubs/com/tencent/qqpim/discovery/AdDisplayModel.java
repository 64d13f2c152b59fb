/*
 * Stand-in for: Tencent qqpim discovery's AdDisplayModel (not on any registry), the ad model under
 * ShanHu's ads.
 */
package com.tencent.qqpim.discovery;

public class AdDisplayModel {
    public String uniqueKey;
    public String appName;
    public String description;
    public String iconUrl;
    public String buttonText;
    public String appDownloadUrl;
    public String packageName;

    public String toSDKString() {
        return "AdDisplayModel{uniqueKey=" + uniqueKey + ", packageName=" + packageName + "}";
    }

    @Override
    public String toString() {
        return "AdDisplayModel{uniqueKey=" + uniqueKey + ", appName=" + appName + ", packageName=" + packageName
                + ", appDownloadUrl=" + appDownloadUrl + "}";
    }
}
