package ssp.sdk.core;

/**
 * Where the ad SDK's server lives. The host is a setting, never a name in the code: the system
 * property "ssp.api.url" (read when this class loads) or setBaseUrl(...) from the start command or a
 * test. Each URL is the base plus a fixed path; adUrl and otherReportUrl end with '?' because
 * ApiUtils appends their query directly.
 */
public class SdkApi {

    private static volatile boolean debug = false;

    public static class ApiUrls {
        public static String adUrl;
        public static String adConfigUrl;
        public static String adControlUrl;
        public static String channelLimitUrl;
        public static String juheUrl;
        public static String juheAppIdUrl;
        public static String otherReportUrl;
        public static String uploadExceptionUrl;
    }

    static {
        setBaseUrl(System.getProperty("ssp.api.url", ""));
    }

    /** Points every URL at the server at baseUrl, e.g. "http://127.0.0.1:8080". */
    public static synchronized void setBaseUrl(String baseUrl) {
        String base = baseUrl == null ? "" : baseUrl.replaceAll("/+$", "");
        ApiUrls.adUrl = base + "/ssp/ad?";
        ApiUrls.adConfigUrl = base + "/ssp/adConfig";
        ApiUrls.adControlUrl = base + "/ssp/adControl";
        ApiUrls.channelLimitUrl = base + "/ssp/channelLimit";
        ApiUrls.juheUrl = base + "/ssp/juhe";
        ApiUrls.juheAppIdUrl = base + "/ssp/juheAppId";
        ApiUrls.otherReportUrl = base + "/ssp/report?";
        ApiUrls.uploadExceptionUrl = base + "/ssp/exception";
    }

    /** Debug switch of the SDK's API (the app turns it on in debug builds). */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
