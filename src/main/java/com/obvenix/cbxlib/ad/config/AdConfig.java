package com.obvenix.cbxlib.ad.config;

/**
 * Library-wide settings. The ad server's address in the code is a placeholder; the setting
 * {@link #SERVER_PROPERTY} (a system property, e.g. "http://127.0.0.1:8080") replaces its scheme,
 * host and port, see {@link com.obvenix.cbxlib.ad.net.HttpClient}.
 */
public class AdConfig {

    /** System property naming the cbx ad server that requests go to. */
    public static final String SERVER_PROPERTY = "cbx.server";

    /** The ad request path (the same one the banner view posts to). */
    public static final String AD_URL = "https://api.example/edai/a2";

    /** Set once the bundled OPPO native SDK may be used (by BxCore.initBx). */
    public static boolean isOppoInit;

    public static String serverUrl() {
        return System.getProperty(SERVER_PROPERTY, "");
    }
}
