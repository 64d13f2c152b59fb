package app.data.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.data.source.DataSource;
import app.data.source.LoadBean;

/**
 * Makes the SDK's DataSource: loads over the network (ApiImpl) on worker threads, turns the answer
 * into the LoadBean's result class (Bitmap, String, byte[] or a JSON bean) and answers on the main
 * thread. An answer that is empty or does not parse is a failure; a non-2xx answer is a failure that
 * still hands over its parsed body when there is one.
 */
public class DataSourceFactory {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ssp-data-source");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Gson GSON = new Gson();

    public static DataSource create(Context context) {
        return create(new ApiImpl());
    }

    public static DataSource create(final ApiImpl api) {
        return new DataSource() {
            @Override
            public <T> void load(final LoadBean<T> loadBean) {
                WORKERS.execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSourceFactory.run(api, loadBean);
                    }
                });
            }
        };
    }

    private static <T> void run(ApiImpl api, LoadBean<T> loadBean) {
        T result = null;
        Exception error = null;
        try {
            result = convert(api.fetch(loadBean.getParams()), loadBean.getResultClass());
            if (result == null) error = new IOException("empty or unreadable answer");
        } catch (ApiImpl.HttpStatusException e) {
            error = e;
            try {
                result = convert(e.body, loadBean.getResultClass());
            } catch (Exception ignored) {
                result = null;
            }
        } catch (Exception e) {
            error = e;
        }
        final T answer = result;
        final Exception failure = error;
        final LoadBean.Callback<T> callback = loadBean.getCallback();
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onLoaded(answer);
                } else {
                    callback.onFailed(failure, answer);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(byte[] body, Class<T> cls) {
        if (body == null || body.length == 0) return null;
        if (cls == byte[].class) return (T) body;
        if (cls == Bitmap.class) return (T) BitmapFactory.decodeByteArray(body, 0, body.length);
        String text = new String(body, StandardCharsets.UTF_8);
        if (cls == String.class) return (T) text;
        return GSON.fromJson(text, cls);
    }
}
