// Stand-in for OneWay SDK's mobi.oneway.export.Ad.OnewaySdk: records the publish id it is
// configured with; the ads are plain (see stubs/standin/AdStandIn).
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {
    private static String publishId;
    private static boolean debug;

    public static void configure(Context context, String id) {
        publishId = id;
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static String getPublishId() {
        return publishId;
    }
}
