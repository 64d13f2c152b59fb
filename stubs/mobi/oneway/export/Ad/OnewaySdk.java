// Stand-in for OneWay SDK's mobi.oneway.export.Ad.OnewaySdk: configured with a publish id; the ads
// are plain (see stubs/standin/AdStandIn).
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {
    public static void configure(Context context, String id) {
    }

    public static void setDebugMode(boolean debugMode) {
    }
}
