/*
 * Stand-in for: the app's own API server (the host at BaseConstants.BaseUrl). Not a vendor SDK: the routes of that
 * API on the loopback StandInServer, answering each path the app calls in the HttpResult shape
 * {"resultCode":0,"msg":"ok","obj":...}. It reads each request the way the app writes it (RetrofitRequest.
 * encryptRequest): the form/query field `value` is decrypted as the app's SecurityEncode encrypts it, under the key
 * "<token or empty>;<salt>", then split on "&&&" and the first "===".
 *
 * State follows from the requests: the users it created (one per device for /login/v1/tourists, keyed by the
 * appCheatId - else phoneId - parameter; one per WeChat openid for /login/v1/weixin), the tokens it issued, task
 * statuses, video tasks, award / super-gold claims and invitation codes. A request carrying a token that this server
 * did not issue, or one that was expired, gets resultCode 10086 (except the two login paths, which issue a new one).
 *
 * Use:
 *   ApiServer api = ApiServer.shared();   // one started server per class loader (the app reads its URL once)
 *   api.baseUrl()                         // "http://127.0.0.1:<port>/"; start() also sets the system property
 *                                         // "api.baseUrl" to it, for BaseConstants.BaseUrl
 *   api.reset();                          // between runs: data back to the data file, no failures/marks/log
 *                                         // (users and tokens stay, as the app keeps its user in memory)
 * Data a run may swap (defaults from the plain file stubs/standin/api-data.json, or the file named by the system
 * property "standin.api.data"): setGlobalConfig(json), setCheatAppList(pkgs...), setSuperGold(json),
 * setShanHu(startUp, showWindow).
 * Run switches: fail(path, resultCode, msg) / failHttp(path, status) / clearFailures(); expireToken(token) /
 * expireAllTokens().
 * Read back: calls(path) / lastCall(path) (decrypted parameters, in order), users(), server() (the raw request log).
 */
package standin;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ApiServer {

    public static final String BASE_URL_PROPERTY = "api.baseUrl";
    public static final String DATA_PROPERTY = "standin.api.data";
    public static final String SALT_PROPERTY = "standin.api.desSalt";
    /** resultCode of an expired or unknown token (Subscriber hands it to BusManager.tokenPast). */
    public static final int TOKEN_PAST = 10086;
    /** resultCode of a request the server refuses (bad value, missing field, nothing to claim). */
    public static final int REFUSED = 1;

    private static final String DEFAULT_DATA_FILE = "stubs/standin/api-data.json";
    /** The app's salt as its tree holds it (a placeholder, RetrofitRequest.encryptRequest); must equal it. */
    private static final String DEFAULT_SALT = "DES_SALT_PLACEHOLDER";

    private static ApiServer shared;

    /** The server of this class loader, started on first use. */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = new ApiServer().start();
        }
        return shared;
    }

    /** A user the server created. */
    private static class User {
        final int id;
        final String deviceId;
        final String openId;
        final String channel;
        final long regdate = System.currentTimeMillis();
        String account = "";
        String token;
        int answers;
        boolean awardReceived;
        boolean goldOffered;
        String invitationCode;
        final Map<String, Integer> tasks = new LinkedHashMap<>();
        final Map<Integer, Integer> videoTasks = new LinkedHashMap<>();

        User(int id, String deviceId, String openId, String channel) {
            this.id = id;
            this.deviceId = deviceId;
            this.openId = openId;
            this.channel = channel;
        }

        /** The UserVo the app stores; the first answer says newUser / if_first_time 1. */
        Map<String, Object> toVo() {
            boolean first = answers++ == 0;
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("token", token);
            vo.put("user_id", id);
            vo.put("userId", String.valueOf(id));
            vo.put("if_first_time", first ? 1 : 0);
            vo.put("if_sign_in", 0);
            vo.put("regdate", regdate);
            vo.put("newUser", first);
            vo.put("planId", "");
            vo.put("planName", "");
            vo.put("appFirstChannel", channel == null ? "" : channel);
            vo.put("ifShowTouTiao", false);
            vo.put("account", account);
            vo.put("userBirthday", null);
            vo.put("userSex", null);
            vo.put("registerChannel", channel);
            return vo;
        }
    }

    private static class Failure {
        final int httpStatus;
        final int resultCode;
        final String msg;

        Failure(int httpStatus, int resultCode, String msg) {
            this.httpStatus = httpStatus;
            this.resultCode = resultCode;
            this.msg = msg;
        }
    }

    /** One request as read: path and its decrypted parameters. */
    private static class Call {
        final String path;
        final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }
    }

    private final StandInServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private JsonElement globalConfig;
    private JsonElement adDataList;
    private List<String> cheatApps;
    private JsonElement superGold;
    private boolean ifStartUpShanHu;
    private boolean ifShowShanHuWindow;

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Set<String> expiredTokens = new HashSet<>();
    private final Map<String, Failure> failures = new HashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private int nextUserId = 1;
    private int nextToken = 1;

    public ApiServer() {
        server = new StandInServer(0);
        loadData();
        for (String path : Arrays.asList(
                "/global/globalConfig", "/login/v1/tourists", "/login/v1/weixin", "/event/v1/el",
                "/setting/getAdDataList", "/setting/getCheatAppList", "/candy/welfare/upTaskStatus",
                "/video/task/add", "/system/config/receive/award", "/super/gold/windowIsShow",
                "/super/gold/awardGoldPlus", "/global/ifStartUpShanHu", "/global/ifShowShanHuWindow",
                "/candy/invite/inputInvitationCode")) {
            server.route(path, this::answer);
        }
        server.route("/h5/*", request -> new StandInServer.Response(200, "text/html; charset=utf-8",
                page(request.path).getBytes(StandardCharsets.UTF_8)));
    }

    public ApiServer start() {
        server.start();
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Root URL with the trailing slash Retrofit needs. */
    public String baseUrl() {
        return server.url() + "/";
    }

    public StandInServer server() {
        return server;
    }

    // ---- data a run may swap ----

    public synchronized void setGlobalConfig(String json) {
        globalConfig = JsonParser.parseString(json);
    }

    public synchronized void setCheatAppList(String... packages) {
        cheatApps = new ArrayList<>(Arrays.asList(packages));
    }

    public synchronized void setSuperGold(String json) {
        superGold = JsonParser.parseString(json);
    }

    public synchronized void setShanHu(boolean startUp, boolean showWindow) {
        ifStartUpShanHu = startUp;
        ifShowShanHuWindow = showWindow;
    }

    // ---- run switches ----

    /** The path answers {"resultCode":resultCode,"msg":msg,"obj":null} until clearFailures(). */
    public synchronized void fail(String path, int resultCode, String msg) {
        failures.put(normalize(path), new Failure(200, resultCode, msg));
    }

    /** The path answers the HTTP status with no body until clearFailures(). */
    public synchronized void failHttp(String path, int httpStatus) {
        failures.put(normalize(path), new Failure(httpStatus, 0, null));
    }

    public synchronized void clearFailures() {
        failures.clear();
    }

    /** Requests with this token get 10086; the login paths issue its user a new one. */
    public synchronized void expireToken(String token) {
        expiredTokens.add(token);
    }

    public synchronized void expireAllTokens() {
        expiredTokens.addAll(byToken.keySet());
    }

    /** Data back to the data file; failures, expiries and the call log cleared. Users stay. */
    public synchronized void reset() {
        loadData();
        failures.clear();
        expiredTokens.clear();
        calls.clear();
        server.clearRequests();
    }

    // ---- read back ----

    /** Decrypted parameters of each request to the path, oldest first. */
    public synchronized List<Map<String, String>> calls(String path) {
        String p = normalize(path);
        List<Map<String, String>> out = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(p)) out.add(call.params);
        }
        return out;
    }

    public synchronized Map<String, String> lastCall(String path) {
        List<Map<String, String>> list = calls(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The users created so far: user_id, userId, token, deviceId, openid. */
    public synchronized List<Map<String, Object>> users() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : users) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", u.id);
            m.put("userId", String.valueOf(u.id));
            m.put("token", u.token);
            m.put("deviceId", u.deviceId);
            m.put("openid", u.openId);
            out.add(m);
        }
        return out;
    }

    // ---- answering ----

    private synchronized StandInServer.Response answer(StandInServer.Request request) {
        String path = request.path;
        String token = request.param("token");
        Map<String, String> params;
        String value = request.param("value");
        if (value != null) {
            String key = (token == null ? "" : token) + ";" + System.getProperty(SALT_PROPERTY, DEFAULT_SALT);
            String plain = decodeDes(value, key);
            if (plain == null) {
                return reply(REFUSED, "value cannot be read", null);
            }
            params = split(plain);
        } else {
            params = new LinkedHashMap<>(request.params);
        }
        calls.add(new Call(path, params));

        Failure failure = failures.get(path);
        if (failure != null) {
            if (failure.httpStatus != 200) return StandInServer.Response.status(failure.httpStatus, "");
            return reply(failure.resultCode, failure.msg, null);
        }

        boolean login = path.equals("/login/v1/tourists") || path.equals("/login/v1/weixin");
        User user = null;
        if (token != null && !login) {
            user = byToken.get(token);
            if (user == null || expiredTokens.contains(token)) {
                return reply(TOKEN_PAST, "登录已过期", null);
            }
        }

        switch (path) {
            case "/global/globalConfig":
                return ok(globalConfig);
            case "/login/v1/tourists":
                return ok(tourist(token, params));
            case "/login/v1/weixin":
                return weixin(params);
            case "/event/v1/el":
                return ok(null);
            case "/setting/getAdDataList":
                return ok(adDataList);
            case "/setting/getCheatAppList":
                return ok(cheatApps);
            case "/super/gold/windowIsShow": {
                JsonElement info = superGold;
                if (user != null && info.isJsonObject()) {
                    JsonElement onoff = info.getAsJsonObject().get("onoff");
                    user.goldOffered = onoff != null && "on".equals(onoff.getAsString());
                }
                return ok(info);
            }
            case "/global/ifStartUpShanHu":
                return ok(ifStartUpShanHu);
            case "/global/ifShowShanHuWindow":
                return ok(ifShowShanHuWindow);
            default:
                break;
        }

        // the rest act on the signed-in user
        if (user == null) {
            return reply(TOKEN_PAST, "请先登录", null);
        }
        switch (path) {
            case "/candy/welfare/upTaskStatus": {
                String taskId = params.get("taskId");
                Integer status = number(params.get("taskStatus"));
                if (taskId == null || status == null || (status != 1 && status != 2)) {
                    return reply(REFUSED, "taskId / taskStatus missing", null);
                }
                if (status == 2 && !Integer.valueOf(1).equals(user.tasks.get(taskId))) {
                    return reply(REFUSED, "任务未开始", null);
                }
                user.tasks.put(taskId, status);
                return ok(null);
            }
            case "/video/task/add": {
                Integer type = number(params.get("type"));
                if (type == null || type < 1 || type > 3) {
                    return reply(REFUSED, "type must be 1, 2 or 3", null);
                }
                user.videoTasks.merge(type, 1, Integer::sum);
                return ok(null);
            }
            case "/system/config/receive/award":
                if (user.awardReceived) return reply(REFUSED, "奖励已领取", null);
                user.awardReceived = true;
                return ok(null);
            case "/super/gold/awardGoldPlus":
                if (!user.goldOffered) return reply(REFUSED, "没有可领取的奖励", null);
                user.goldOffered = false;
                return ok("ok");
            case "/candy/invite/inputInvitationCode": {
                String code = params.get("invitationCode");
                if (code == null || code.isEmpty()) return reply(REFUSED, "邀请码无效", null);
                if (user.invitationCode != null) return reply(REFUSED, "已填写过邀请码", null);
                user.invitationCode = code;
                return ok(null);
            }
            default:
                return StandInServer.Response.status(404, "no route for " + path);
        }
    }

    /** The device's user (created on its first visit), with a live token. */
    private Map<String, Object> tourist(String token, Map<String, String> params) {
        User user = token == null || expiredTokens.contains(token) ? null : byToken.get(token);
        if (user == null) {
            String device = deviceId(params);
            for (User u : users) {
                if (u.openId == null && device.equals(u.deviceId)) user = u;
            }
            if (user == null) user = newUser(device, null, params.get("appChannel"));
        }
        liveToken(user);
        return user.toVo();
    }

    private StandInServer.Response weixin(Map<String, String> params) {
        String openId = first(params, "openid", "uid", "unionid");
        if (openId == null) return reply(REFUSED, "openid missing", null);
        User user = null;
        for (User u : users) {
            if (openId.equals(u.openId)) user = u;
        }
        if (user == null) {
            user = newUser(deviceId(params), openId, params.get("appChannel"));
            String name = first(params, "name", "screen_name");
            if (name != null) user.account = name;
        }
        liveToken(user);
        return ok(user.toVo());
    }

    private User newUser(String device, String openId, String channel) {
        User user = new User(nextUserId++, device, openId, channel);
        users.add(user);
        return user;
    }

    private void liveToken(User user) {
        if (user.token == null || expiredTokens.contains(user.token)) {
            user.token = "tk" + user.id + "x" + (nextToken++) + Long.toHexString(System.nanoTime());
            byToken.put(user.token, user);
        }
    }

    private static String deviceId(Map<String, String> params) {
        String id = first(params, "appCheatId", "phoneId", "phoneImei");
        return id == null ? "" : id;
    }

    private static String first(Map<String, String> params, String... names) {
        for (String name : names) {
            String v = params.get(name);
            if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
        }
        return null;
    }

    private static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The reverse of SecurityEncode.encoderByDES (DES/ECB/PKCS5Padding, the key's first 8 UTF-8 bytes, Base64):
     * the plain text, or null when value is not a cipher text of this key.
     */
    private static String decodeDes(String value, String key) {
        try {
            byte[] raw = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw)));
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** "k1===v1&&&k2===v2" into a map. */
    private static Map<String, String> split(String plain) {
        Map<String, String> map = new LinkedHashMap<>();
        if (plain.isEmpty()) return map;
        for (String pair : plain.split("&&&", -1)) {
            int eq = pair.indexOf("===");
            if (eq < 0) map.put(pair, "");
            else map.put(pair.substring(0, eq), pair.substring(eq + 3));
        }
        return map;
    }

    private StandInServer.Response ok(Object obj) {
        return reply(0, "ok", obj);
    }

    private StandInServer.Response reply(int resultCode, String msg, Object obj) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("resultCode", resultCode);
        envelope.put("msg", msg);
        envelope.put("obj", obj == null ? JsonNull.INSTANCE : obj);
        return StandInServer.Response.json(gson.toJson(envelope));
    }

    private static String page(String path) {
        return "<html><head><title>stand-in page</title></head><body><p>" + path + "</p></body></html>";
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private synchronized void loadData() {
        JsonObject data = new JsonObject();
        File file = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_FILE));
        if (file.isFile()) {
            try {
                data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("stand-in API data file unreadable: " + file, e);
            }
        }
        globalConfig = data.has("globalConfig") ? data.get("globalConfig") : new JsonObject();
        adDataList = data.has("adDataList") ? data.get("adDataList") : JsonParser.parseString("[]");
        cheatApps = new ArrayList<>();
        if (data.has("cheatAppList")) {
            for (JsonElement e : data.getAsJsonArray("cheatAppList")) cheatApps.add(e.getAsString());
        }
        superGold = data.has("superGold") ? data.get("superGold")
                : JsonParser.parseString("{\"onoff\":\"off\",\"gold\":0}");
        ifStartUpShanHu = data.has("ifStartUpShanHu") && data.get("ifStartUpShanHu").getAsBoolean();
        ifShowShanHuWindow = data.has("ifShowShanHuWindow") && data.get("ifShowShanHuWindow").getAsBoolean();
    }
}
