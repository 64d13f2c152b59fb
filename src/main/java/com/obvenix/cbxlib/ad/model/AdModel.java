package com.obvenix.cbxlib.ad.model;

/**
 * Which source serves a banner place: platform "ht" (the cbx ad server) or "oppo" (the OPPO
 * native SDK, rendered into the HTML template with ${adImg}, ${title}, ${info} and
 * ${adSourceRemark} placeholders).
 */
public class AdModel {
    private final String platform;
    private final String adId;
    private final String template;

    public AdModel(String platform, String adId, String template) {
        this.platform = platform;
        this.adId = adId;
        this.template = template;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAdId() {
        return adId;
    }

    public String getTemplate() {
        return template;
    }
}
