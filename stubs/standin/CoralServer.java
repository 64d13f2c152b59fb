/*
 * Stand-in for: the servers behind the stand-in ads' app downloads. Routes on a StandInServer:
 * GET /coral/apk/<n>.apk answers apk(<n>.apk) and GET /coral/icon/<n>.png a 1x1 PNG (the ShanHu
 * stand-in's coral ads: point it at the server with ShanHuAD.standInUrl = server.url());
 * GET /standin/app.apk answers the real APK the build makes from stubs/standin/ad-app (the ad
 * networks' app ads download it, see AdStandIn.downloadApp).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

public final class CoralServer {
    /** Where the build puts the stand-in app's APK, from the project folder. */
    public static final String APP_APK = "target/standin/ad-app.apk";

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private CoralServer() {
    }

    public static StandInServer register(StandInServer server) {
        return server
                .route("/coral/apk/*", req -> new StandInServer.Response(200, "application/vnd.android.package-archive",
                        apk(req.path.substring(req.path.lastIndexOf('/') + 1))))
                .route("/coral/icon/*", req -> new StandInServer.Response(200, "image/png", PNG))
                .route("/standin/app.apk", req -> new StandInServer.Response(200, "application/vnd.android.package-archive",
                        Files.readAllBytes(Paths.get(APP_APK))));
    }

    /** The bytes served as the APK of that name. */
    public static byte[] apk(String name) {
        return ("stand-in apk " + name).getBytes(StandardCharsets.UTF_8);
    }
}
