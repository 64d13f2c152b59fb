package com.obvenix.cbxlib.ad;

/** Field names of an ad request. */
public final class RequestKeys {
    public static final String AD_ID = "adId";
    public static final String AD_TYPE = "adType";
    public static final String CLIENT_INFO = "clientInfo";

    private RequestKeys() {
    }
}
