/*
 * Runs GET and POST requests with HttpURLConnection on daemon worker threads and hands each result
 * back through a main-thread handler. post and get only queue a task. execute resolves the URL,
 * sends the headers and body, and reads the response. It then fills one NetResponse with parsed
 * data for a 2xx status, or with an ErrorInfo otherwise. Parsing happens on the worker thread;
 * only the listener call runs on the main thread. resolve is also public, so callers can point
 * their own URLs at the configured server.
 */
package com.obvenix.cbxlib.ad.net;

import android.os.Handler;
import android.os.Looper;

import com.obvenix.cbxlib.ad.config.AdConfig;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The library's HTTP requests: run on a worker thread, answered on the main thread through
 * NetResponse.ResponseListener (onResult with the parsed data, onError with an ErrorInfo).
 * When the setting AdConfig.SERVER_PROPERTY is given, it replaces the scheme, host and port of
 * every URL, so the placeholder addresses in the code reach the configured server.
 */
public final class HttpClient {

    private static final int TIMEOUT_MS = 10000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts threads on demand and reuses idle ones; daemon threads do not keep the
     * process alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "cbx-http");
            t.setDaemon(true);
            return t;
        }
    });

    private HttpClient() {
    }

    public static void post(String url, HttpEntity entity, Map<String, String> headers, int action,
                            ResponseParser parser, NetResponse.ResponseListener listener) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                execute("POST", url, entity, headers, action, parser, listener);
            }
        });
    }

    public static void get(String url, Map<String, String> headers, int action, ResponseParser parser,
                           NetResponse.ResponseListener listener) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                execute("GET", url, null, headers, action, parser, listener);
            }
        });
    }

    /** The URL as sent: the configured server in place of the URL's scheme, host and port. */
    public static String resolve(String url) {
        String server = AdConfig.serverUrl();
        // With no server set, a null URL, or a URL without "://", the URL is returned unchanged.
        if (server == null || server.isEmpty() || url == null) return url;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) return url;
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }

    private static void execute(String method, String url, HttpEntity entity, Map<String, String> headers,
                                int action, ResponseParser parser, NetResponse.ResponseListener listener) {
        NetResponse response = new NetResponse(action);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (entity != null) {
                conn.setDoOutput(true);
                Header type = entity.getContentType();
                // Set after the caller's headers, so the entity's content type replaces one given
                // there.
                if (type != null) conn.setRequestProperty("Content-Type", type.getValue());
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int status = conn.getResponseCode();
            // Bodies of statuses 400 and above come from the error stream; a null stream reads as
            // an empty string.
            String body = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            // Only 2xx becomes data; any other status, 3xx included, becomes an ErrorInfo carrying
            // that status.
            if (status >= 200 && status < 300) {
                // Without a parser the raw body is the data. A parser that throws lands in the
                // catch below as status -1.
                response.data = parser != null ? parser.parse(body) : body;
            } else {
                response.error = new NetResponse.ErrorInfo(status, "http " + status);
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            response.error = new NetResponse.ErrorInfo(-1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
        // With no listener, as for the exposure reports, the result is dropped after the
        // connection closes.
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (response.error == null) listener.onResult(response);
                else listener.onError(response);
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) return "";
        try (InputStream is = in) {
            // The loop ends on a read of -1 at the end of the stream, and also on a read of 0.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) buf.write(b, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
