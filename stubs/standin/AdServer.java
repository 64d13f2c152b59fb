/*
 * Stand-in for: the own ad SDK's server (the host behind ssp.sdk.core.SdkApi.ApiUrls). Not a vendor SDK: the
 * routes of that API on the loopback StandInServer, answering each path ApiUtils / SdkManager / OtherSdkManager /
 * SspSdkManager / BasicAd call, in the shape their beans parse:
 *   /ssp/adConfig    slot configs: {"code":"0","data":"<DES hex of [{adSlotId, adConfig}]>","adConfigTamp":v}, the
 *                    list DES-encrypted with the key SspSdkManager decrypts it with (the system property
 *                    "standin.ad.configKey", else the client's own placeholder key)
 *   /ssp/juhe        the waterfall of place `adwayid`, in file order: {"code":"0","data":[entries],"adConfigTamp":v}
 *   /ssp/juheAppId   combination app ids: {"code":"0","data":[{ch,key}]}
 *   /ssp/adControl   control config: {"code":"0","data":"<JSON text of {h5:[{url,num}]}>"}
 *   /ssp/channelLimit {"code":"0","data":"1"} for a channel listed in limitedChannels, else "0"
 *   /ssp/ad          own ads: {"data":{"code":"0","message":"ok","adList":[..],"defaultAd":[..],"adConfigTamp":v}}
 *                    for the place named inside `q` (decrypted with the app key: setAppKey / "standin.ad.appKey";
 *                    without it the '*' ads are served); an empty adList is a no-fill
 *   /ssp/report      status reports (ac, adSlotId, channelId, k in the URL; q = DES with k): {"code":"0","msg":"0"}
 *   /ssp/exception   accepted, {"code":"0"}
 *   /track/*         third-party tracking pixels of own ads, accepted
 *   /img/*, /media/*, /files/*, /h5/*, /landing/*   an image (PNG), a video file, a download (Range served), a page
 *   /edai/a2         the cbx ad library's ad API (CbxAdRoute; start() sets "cbx.server" to this server)
 * Data: the waterfall from the plain file stubs/standin/ad-waterfall.json (or -Dstandin.ad.waterfall=<path>, or
 * setWaterfall(json)) so a run chooses which network serves which place; the rest from stubs/standin/ad-data.json
 * (or -Dstandin.ad.data=<path>, or setData(json)). "{base}" in the data becomes url(). Files are read relative to
 * the working directory (the project root under Maven).
 *
 * Use:
 *   AdServer ads = AdServer.shared();   // one started server per class loader; also sets the system property
 *                                       // "ssp.api.url" (read by SdkApi when it loads); else SdkApi.setBaseUrl(ads.url())
 *   ads.url(); ads.server().requests(path) / lastRequest(path); ads.reports() (report params with q decrypted)
 *   ads.fail(path, httpStatus) / clearFailures();  ads.reset()  (data back to the files, no failures, log cleared)
 */
package standin;

import com.dranero.adcommon.utils.SecurityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServer {

    public static final String WATERFALL_PROPERTY = "standin.ad.waterfall";
    public static final String DATA_PROPERTY = "standin.ad.data";
    public static final String APP_KEY_PROPERTY = "standin.ad.appKey";
    public static final String CONFIG_KEY_PROPERTY = "standin.ad.configKey";
    public static final String DEFAULT_WATERFALL = "stubs/standin/ad-waterfall.json";
    public static final String DEFAULT_DATA = "stubs/standin/ad-data.json";

    public static final String CONFIG = "/ssp/adConfig";
    public static final String WATERFALL = "/ssp/juhe";
    public static final String APP_IDS = "/ssp/juheAppId";
    public static final String CONTROL = "/ssp/adControl";
    public static final String CHANNEL_LIMIT = "/ssp/channelLimit";
    public static final String AD = "/ssp/ad";
    public static final String REPORT = "/ssp/report";
    public static final String EXCEPTION = "/ssp/exception";

    /** 1x1 PNG */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final int FILE_SIZE = 64 * 1024;

    private static AdServer shared;

    private final StandInServer server;
    private final Gson gson = new Gson();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private volatile JsonObject waterfall;
    private volatile JsonObject data;
    private volatile String appKey = System.getProperty(APP_KEY_PROPERTY);
    private volatile int configVersion = 1;

    public AdServer() {
        this(new StandInServer());
    }

    public AdServer(StandInServer server) {
        this.server = server;
        reset();
        server.route(CONFIG, r -> answer(CONFIG, this::config))
                .route(WATERFALL, r -> answer(WATERFALL, () -> waterfall(r)))
                .route(APP_IDS, r -> answer(APP_IDS, this::appIds))
                .route(CONTROL, r -> answer(CONTROL, this::control))
                .route(CHANNEL_LIMIT, r -> answer(CHANNEL_LIMIT, () -> channelLimit(r)))
                .route(AD, r -> answer(AD, () -> ads(r)))
                .route(REPORT, r -> answer(REPORT, () -> ok("msg", "0")))
                .route(EXCEPTION, r -> answer(EXCEPTION, () -> ok(null, null)))
                .route("/track/*", r -> StandInServer.Response.json("{\"code\":\"0\"}"))
                .route("/img/*", r -> new StandInServer.Response(200, "image/png", PNG))
                .route("/media/*", r -> new StandInServer.Response(200, "video/mp4", new byte[FILE_SIZE]))
                .route("/files/*", this::file)
                .route("/h5/*", r -> page("Stand-in H5 ad"))
                .route("/landing/*", r -> page("Stand-in landing page"));
        CbxAdRoute.register(server);
    }

    /** One started server per class loader; sets the system property "ssp.api.url" to it. */
    public static synchronized AdServer shared() {
        if (shared == null) {
            shared = new AdServer().start();
        }
        return shared;
    }

    public AdServer start() {
        server.start();
        System.setProperty("ssp.api.url", url());
        System.setProperty(CbxAdRoute.SERVER_PROPERTY, url());
        return this;
    }

    public void stop() {
        server.stop();
    }

    public String url() {
        return server.url();
    }

    public StandInServer server() {
        return server;
    }

    /** Data back to the files, no failures, default report answer, request log cleared. */
    public void reset() {
        waterfall = readJson(System.getProperty(WATERFALL_PROPERTY, DEFAULT_WATERFALL));
        data = readJson(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        failures.clear();
        configVersion++;
        server.clearRequests();
    }

    /** Swaps the waterfall: {"<place id>": [entries], "*": [entries]}. */
    public void setWaterfall(String json) {
        waterfall = JsonParser.parseString(json).getAsJsonObject();
    }

    /** Swaps the other data (same shape as ad-data.json); slot configs get a new version. */
    public void setData(String json) {
        data = JsonParser.parseString(json).getAsJsonObject();
        configVersion++;
    }

    /** The app key the ad requests' q is encrypted with (AppAdManger passes SdkAccount.MSSP_KEY). */
    public void setAppKey(String key) {
        appKey = key;
    }

    /** The version the slot configs carry as adConfigTamp. */
    public String configVersion() {
        return String.valueOf(configVersion);
    }

    /** Answer `path` with this HTTP status (and an error body) until clearFailures(). */
    public void fail(String path, int httpStatus) {
        failures.put(path, httpStatus);
    }

    public void clearFailures() {
        failures.clear();
    }

    /** Every status report received: URL fields, form fields and the decrypted q fields. */
    public List<Map<String, String>> reports() {
        List<Map<String, String>> out = new ArrayList<>();
        for (StandInServer.Request r : server.requests(REPORT)) {
            Map<String, String> p = new LinkedHashMap<>(r.params);
            p.putAll(decryptQ(r.query, p.get("k")));
            out.add(p);
        }
        return out;
    }

    private interface Body {
        JsonObject get() throws Exception;
    }

    private StandInServer.Response answer(String path, Body body) throws Exception {
        Integer status = failures.get(path);
        if (status != null) {
            return new StandInServer.Response(status, "application/json; charset=utf-8",
                    ("{\"code\":\"" + status + "\",\"msg\":\"stand-in failure\"}").getBytes(StandardCharsets.UTF_8));
        }
        return StandInServer.Response.json(gson.toJson(body.get()));
    }

    private JsonObject ok(String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "ok");
        if (key != null) {
            o.add(key, gson.toJsonTree(value));
        }
        return o;
    }

    private JsonObject config() {
        JsonArray list = new JsonArray();
        JsonObject slots = obj(data, "slots");
        for (Map.Entry<String, JsonElement> e : slots.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("adSlotId", e.getKey());
            item.add("adConfig", e.getValue());
            list.add(item);
        }
        String key = System.getProperty(CONFIG_KEY_PROPERTY, "YOUR_CONFIG_DES_KEY");
        JsonObject o = ok("data", SecurityUtils.encoderByDES(gson.toJson(list), key));
        o.addProperty("adConfigTamp", configVersion());
        return o;
    }

    private JsonObject waterfall(StandInServer.Request r) {
        String place = r.param("adwayid");
        JsonElement list = place != null && waterfall.has(place) ? waterfall.get(place) : waterfall.get("*");
        JsonObject o = ok("data", list == null ? new JsonArray() : list);
        o.addProperty("adConfigTamp", configVersion());
        return o;
    }

    private JsonObject appIds() {
        JsonElement list = data.get("combination");
        return ok("data", list == null ? new JsonArray() : list);
    }

    private JsonObject control() {
        JsonElement control = data.get("control");
        return ok("data", control == null ? "{}" : withBase(gson.toJson(control)));
    }

    private JsonObject channelLimit(StandInServer.Request r) {
        JsonElement limited = data.get("limitedChannels");
        boolean hit = false;
        if (limited != null && limited.isJsonArray()) {
            for (JsonElement e : limited.getAsJsonArray()) {
                if (e.getAsString().equals(r.param("channelId"))) hit = true;
            }
        }
        return ok("data", hit ? "1" : "0");
    }

    private JsonObject ads(StandInServer.Request r) {
        String place = decryptQ(r.query, appKey).get("adSlotId");
        JsonObject all = obj(data, "ads");
        JsonElement forPlace = place != null && all.has(place) ? all.get(place) : all.get("*");
        JsonObject ads = forPlace == null ? new JsonObject() : JsonParser.parseString(withBase(gson.toJson(forPlace))).getAsJsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("code", "0");
        d.addProperty("message", "ok");
        d.add("adList", ads.has("adList") ? ads.get("adList") : new JsonArray());
        d.add("defaultAd", ads.has("defaultAd") ? ads.get("defaultAd") : new JsonArray());
        d.addProperty("adConfigTamp", configVersion());
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.add("data", d);
        return o;
    }

    private StandInServer.Response file(StandInServer.Request r) {
        byte[] content = new byte[FILE_SIZE];
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= content.length) {
                return StandInServer.Response.status(416, "");
            }
            byte[] part = new byte[content.length - from];
            return new StandInServer.Response(206, "application/vnd.android.package-archive", part)
                    .header("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        return new StandInServer.Response(200, "application/vnd.android.package-archive", content);
    }

    private static StandInServer.Response page(String title) {
        return new StandInServer.Response(200, "text/html; charset=utf-8",
                ("<html><head><title>" + title + "</title></head><body>" + title + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /** The fields of the raw (not url-decoded: the client puts the hex cipher in as it is) q of a query. */
    private static Map<String, String> decryptQ(String rawQuery, String key) {
        Map<String, String> out = new LinkedHashMap<>();
        if (rawQuery == null || key == null) return out;
        for (String pair : rawQuery.split("&")) {
            if (!pair.startsWith("q=")) continue;
            try {
                StandInServer.decodeInto(SecurityUtils.decoderByDES(pair.substring(2), key), out);
            } catch (Exception e) {
                // not ours to read: leave the fields out
            }
        }
        return out;
    }

    private String withBase(String json) {
        return json.replace("{base}", url());
    }

    private static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject readJson(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in ad server cannot read " + new File(path).getAbsolutePath(), e);
        }
    }
}
