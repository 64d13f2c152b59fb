/*
 * Sends one request per fetch call and returns the raw answer bytes. The "urlAddress" entry picks
 * the target, and the remaining entries are URL-encoded into a form body; whether any remain
 * decides between GET and POST. The answer body is read in full before the status is checked, so a
 * non-2xx status still hands its body over inside HttpStatusException. The connection is
 * disconnected on every exit, including thrown ones.
 */
package app.data.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDK's network API: one blocking HTTP exchange. params.get("urlAddress") is the URL; every other
 * entry is a form field sent as an url-encoded POST body. A map with no form field is a plain GET (the
 * ad and report URLs carry their whole query, tracking URLs are plain pixels).
 */
public class ApiImpl {

    public static final String URL_KEY = "urlAddress";
    /**
     * The same limit is used for connecting and for reading, so a stalled server can hold a call
     * for about 15 seconds in each phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /** A non-2xx answer; body is what the server sent with it. */
    public static class HttpStatusException extends IOException {
        public final int status;
        public final byte[] body;

        public HttpStatusException(int status, byte[] body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    public byte[] fetch(Map<String, String> params) throws IOException {
        // A null map is treated like a map without a URL and fails with the same IOException.
        String url = params == null ? null : params.get(URL_KEY);
        if (url == null || url.isEmpty()) {
            throw new IOException("no urlAddress");
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field, so {urlAddress: u, a: null, b: "x y"} gives
            // the body "a=&b=x+y".
            if (URL_KEY.equals(e.getKey())) continue;
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (form.length() > 0) {
                byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // Fixed-length mode sends the exact byte count as Content-Length instead of
                // buffering the whole body first.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int status = conn.getResponseCode();
            // From status 400 up, the body sits on the error stream, and getInputStream would
            // throw there.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] answer = readAll(in);
            // Any 1xx or 3xx answer that reaches this point also counts as a failure.
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(status, answer);
            }
            return answer;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no body, and that becomes an empty
        // array.
        if (in == null) return new byte[0];
        try (InputStream input = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) > 0) buf.write(chunk, 0, n);
            return buf.toByteArray();
        }
    }
}
