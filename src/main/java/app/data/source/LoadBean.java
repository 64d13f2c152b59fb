package app.data.source;

import java.util.Map;

/**
 * One load for a DataSource: where to load from (params: "urlAddress" is the URL, every other entry a
 * form field), what to turn the answer into (a JSON bean class, String, byte[] or Bitmap) and whom to
 * tell. The callback runs on the main thread.
 */
public class LoadBean<T> {

    public interface Callback<T> {
        void onLoaded(T result);

        /** result is the failed answer parsed into the result class when the server sent one, else null. */
        void onFailed(Exception e, T result);
    }

    private final Map<String, String> params;
    private final Class<T> resultClass;
    private final Callback<T> callback;

    public LoadBean(Map<String, String> params, Class<T> resultClass, Callback<T> callback) {
        this.params = params;
        this.resultClass = resultClass;
        this.callback = callback;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Class<T> getResultClass() {
        return resultClass;
    }

    public Callback<T> getCallback() {
        return callback;
    }
}
