/*
 * Stand-in for: the remote HTTP servers the app talks to (the app's own API and the ad SDK's API).
 * Not a stand-in for any vendor SDK: a plain loopback HTTP host (JDK com.sun.net.httpserver) on 127.0.0.1
 * that the per-server route sets (ApiServer, AdServer) register their paths on. A setting in the app
 * (not a code change) points the code at url().
 *
 * API (kept tiny on purpose):
 *   StandInServer s = new StandInServer();        // or new StandInServer(port); port 0 = any free port
 *   s.route("/path", req -> StandInServer.Response.json("{...}"));   // exact path
 *   s.route("/prefix/*", handler);                                  // any path starting with "/prefix/"
 *   s.start();  s.url()  -> "http://127.0.0.1:<port>"  (no trailing slash);  s.port()
 *   s.requests()           -> every request received so far, in order (copy)
 *   s.requests("/path")    -> only those whose path equals "/path"
 *   s.lastRequest("/path") -> the latest one for that path, or null;   s.clearRequests()
 *   s.stop();
 * Request: method, path, query (raw), body (raw text), params (decoded query + form-urlencoded body; a later
 * key wins), headers (lower-case names, first value). Response: status, contentType, body;
 * Response.json(String), Response.status(int, String); response.header(name, value) adds a
 * response header (returns the response).
 * A path with no route answers 404 (the request is still recorded). A handler that throws answers 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Answers one request. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** One request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Request(String method, String path, String query, String body, Map<String, String> params,
                Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** What the server answers. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body == null ? new byte[0] : body;
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8",
                    (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final int requestedPort;
    private final Map<String, Route> exact = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Route> prefix = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer() {
        this(0);
    }

    public StandInServer(int port) {
        this.requestedPort = port;
    }

    /** Registers a handler for a path; a path ending in "/*" matches every path under it. Returns this. */
    public StandInServer route(String path, Route handler) {
        if (path.endsWith("*")) {
            prefix.put(path.substring(0, path.length() - 1), handler);
        } else {
            exact.put(path, handler);
        }
        return this;
    }

    public synchronized StandInServer start() {
        if (server != null) return this;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind 127.0.0.1:" + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public synchronized int port() {
        if (server == null) throw new IllegalStateException("stand-in server not started");
        return server.getAddress().getPort();
    }

    /** Base URL, e.g. "http://127.0.0.1:41234" (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public List<Request> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    public Request lastRequest(String path) {
        List<Request> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void clearRequests() {
        received.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            received.add(request);
            Route route = find(request.path);
            if (route == null) {
                response = Response.status(404, "no route for " + request.path);
            } else {
                response = route.handle(request);
                if (response == null) response = Response.status(204, "");
            }
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        if (response.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private Route find(String path) {
        Route route = exact.get(path);
        if (route != null) return route;
        String best = null;
        synchronized (prefix) {
            for (String p : prefix.keySet()) {
                if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
            return best == null ? null : prefix.get(best);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] bytes;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) buf.write(chunk, 0, n);
            bytes = buf.toByteArray();
        }
        String body = new String(bytes, StandardCharsets.UTF_8);
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        Map<String, String> params = new LinkedHashMap<>();
        decodeInto(query, params);
        String type = headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeInto(body, params);
        }
        return new Request(exchange.getRequestMethod(), path, query, body, params, headers);
    }

    /** Decodes "a=1&b=x%20y" into the map. */
    public static void decodeInto(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
