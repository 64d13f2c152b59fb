/*
 * Stand-in for: the servers behind the ShanHu stand-in's coral ads (their APK downloads and icons).
 * Routes on a StandInServer: GET /coral/apk/<n>.apk answers apk(<n>.apk), GET /coral/icon/<n>.png a
 * 1x1 PNG. Point the ShanHu stand-in at it with ShanHuAD.standInUrl = server.url().
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class CoralServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private CoralServer() {
    }

    public static StandInServer register(StandInServer server) {
        return server
                .route("/coral/apk/*", req -> new StandInServer.Response(200, "application/vnd.android.package-archive",
                        apk(req.path.substring(req.path.lastIndexOf('/') + 1))))
                .route("/coral/icon/*", req -> new StandInServer.Response(200, "image/png", PNG));
    }

    /** The bytes served as the APK of that name. */
    public static byte[] apk(String name) {
        return ("stand-in apk " + name).getBytes(StandardCharsets.UTF_8);
    }
}
