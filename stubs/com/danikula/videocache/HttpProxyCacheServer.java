/*
 * Small working replacement for the video cache library (com.danikula.videocache.HttpProxyCacheServer),
 * which no registry serves. Instead of a local proxy it downloads each video URL it is handed into a
 * cache folder in the background (once per URL) and, when done, tells the URL's CacheListeners
 * (100 percent, main thread). getProxyUrl answers the cached file's URI when the file is complete and
 * allowCachedFileUri is true, otherwise the original URL (played straight from its server meanwhile).
 * The cache keeps at most maxCacheFilesCount files and maxCacheSize bytes; oldest files go first.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both limits are enforced together by trim here, whereas the library's builder keeps only
 * whichever of maxCacheSize and maxCacheFilesCount was set last.
 */
public class HttpProxyCacheServer {

    private final File cacheDir;
    private final long maxCacheSize;
    private final int maxCacheFilesCount;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.maxCacheSize = builder.maxCacheSize;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
        cacheDir.mkdirs();
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            if (allowCachedFileUri) {
                return Uri.fromFile(file).toString();
            }
            return url;
        }
        startDownload(url);
        return url;
    }

    /**
     * Unlike the library, a URL already cached is reported to the new listener right away, and
     * null arguments are not rejected.
     */
    public void registerCacheListener(final CacheListener listener, final String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
        }
        final File file = cacheFile(url);
        if (file.exists()) {
            mainHandler.post(() -> listener.onCacheAvailable(file, url, 100));
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    private void startDownload(final String url) {
        synchronized (downloading) {
            if (!downloading.add(url)) return;
        }
        worker.execute(() -> {
            File file = cacheFile(url);
            File part = new File(file.getPath() + ".download");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                } finally {
                    conn.disconnect();
                }
                if (part.renameTo(file)) {
                    trim();
                    notifyCached(file, url);
                }
            } catch (Exception e) {
                part.delete();
            } finally {
                synchronized (downloading) {
                    downloading.remove(url);
                }
            }
        });
    }

    private void notifyCached(final File file, final String url) {
        final List<CacheListener> copy;
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        mainHandler.post(() -> {
            for (CacheListener l : copy) {
                l.onCacheAvailable(file, url, 100);
            }
        });
    }

    private void trim() {
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            if (i >= maxCacheFilesCount || total > maxCacheSize) {
                files[i].delete();
            }
        }
    }

    /**
     * Names are the bare MD5 hex of the URL, without the URL's file extension that the library's
     * default name generator keeps.
     */
    private File cacheFile(String url) {
        return new File(cacheDir, md5(url));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;
        private int maxCacheFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            this.cacheDir = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
