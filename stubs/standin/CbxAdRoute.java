/*
 * Stand-in for: the cbx ad library's ad server (com.obvenix.cbxlib posts to the placeholder
 * "https://api.example/edai/a2"; its HttpClient sends that to the server named by the setting
 * "cbx.server", which AdServer.start() points at itself). Not a vendor SDK: one route on the
 * loopback StandInServer, registered by AdServer.
 *   POST /edai/a2   body = Base64 of {"adId","adType","clientInfo"} (RequestEncoder):
 *                   an id the run marks empty (AdStandIn.isEmpty) -> {"code":204,"message":"no ad"};
 *                   adType "reward" -> a video: {"code":200,"contentType":13,"content":"<url>/media/..",
 *                   "duration":2,"clickUrl","exposureUrls"}; else an HTML ad: {"code":200,"contentType":12,
 *                   "content":"<a href=..>..</a>","exposureUrls"}.
 * The video, landing page and exposure URLs are AdServer's /media/*, /landing/* and /track/* paths.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class CbxAdRoute {

    static final String AD = "/edai/a2";
    static final String SERVER_PROPERTY = "cbx.server";

    private CbxAdRoute() {
    }

    static void register(StandInServer server) {
        server.route(AD, r -> StandInServer.Response.json(answer(r, server.url()).toString()));
    }

    private static JsonObject answer(StandInServer.Request r, String base) {
        JsonObject req = JsonParser.parseString(new String(Base64.getDecoder().decode(r.body.trim()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String id = req.has("adId") ? req.get("adId").getAsString() : "";
        String type = req.has("adType") ? req.get("adType").getAsString() : "";
        JsonObject o = new JsonObject();
        if (AdStandIn.isEmpty(id)) {
            o.addProperty("code", 204);
            o.addProperty("message", "no ad for " + id);
            return o;
        }
        o.addProperty("code", 200);
        o.addProperty("message", "ok");
        JsonArray exposure = new JsonArray();
        exposure.add(base + "/track/cbx-show?id=" + id);
        o.add("exposureUrls", exposure);
        if ("reward".equals(type)) {
            o.addProperty("contentType", 13);
            o.addProperty("content", base + "/media/cbx-" + id + ".mp4");
            o.addProperty("duration", 2);
            o.addProperty("clickUrl", base + "/landing/cbx-" + id + ".html");
        } else {
            o.addProperty("contentType", 12);
            o.addProperty("content", "<a href=\"" + base + "/landing/cbx-" + id + ".html\">"
                    + "<div style=\"background:#2a8;color:#fff;height:100%\">cbx ad " + id + "</div></a>");
        }
        return o;
    }
}
