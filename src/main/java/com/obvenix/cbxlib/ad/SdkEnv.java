package com.obvenix.cbxlib.ad;

import org.json.JSONObject;

/** Device facts every ad request carries; filled by AdManager.init. */
public final class SdkEnv {
    /** Screen width in pixels (a banner is never wider). */
    public static int screenWidth;
    /** Client description sent as RequestKeys.CLIENT_INFO. */
    public static JSONObject clientInfo = new JSONObject();

    private SdkEnv() {
    }
}
