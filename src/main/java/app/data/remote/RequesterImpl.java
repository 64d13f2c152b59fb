/*
 * Serves images by URL, first from an in-memory LRU cache and otherwise through a DataSource load
 * of a Bitmap. Each loaded bitmap is cached under its URL. A cache hit answers at once with false
 * as the second onResponse argument, while a load answers with true from the data source's
 * callback.
 */
package app.data.remote;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

import app.data.source.DataSource;
import app.data.source.LoadBean;
import ssp.sdk.core.net.error.RequestError;
import ssp.sdk.core.net.image.ImageRequester;

/**
 * The SDK's requester: loads images through the data source (or, before the SDK has one, straight
 * from the API) and keeps the recent ones in memory.
 */
public class RequesterImpl implements ImageRequester {

    private final DataSource dataSource;
    /**
     * The limit is in bytes because sizeOf returns byte counts. A 1080x1920 ARGB_8888 bitmap takes
     * 8,294,400 of the 8,388,608 bytes, so one such image nearly fills the cache. The minimum of 1
     * keeps even an empty bitmap counted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount());
        }
    };

    public RequesterImpl(DataSource dataSource, ApiImpl api) {
        // With no data source given, the default one from DataSourceFactory is built on the given
        // API, or on a new ApiImpl.
        this.dataSource = dataSource != null ? dataSource : DataSourceFactory.create(api != null ? api : new ApiImpl());
    }

    @Override
    public void request(final String url, final ImageCallback callback) {
        if (url == null || url.isEmpty()) {
            callback.onErrorResponse(new RequestError("empty image url"));
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            callback.onResponse(new ImageResult(cached), false);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(ApiImpl.URL_KEY, url);
        dataSource.load(new LoadBean<>(params, Bitmap.class, new LoadBean.Callback<Bitmap>() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // With the DataSourceFactory source, onLoaded only ever receives a decoded bitmap,
                // because a null decode is reported through onFailed.
                cache.put(url, bitmap);
                callback.onResponse(new ImageResult(bitmap), true);
            }

            @Override
            public void onFailed(Exception e, Bitmap result) {
                callback.onErrorResponse(new RequestError("image load failed: " + url + " " + e, e));
            }
        }));
    }
}
