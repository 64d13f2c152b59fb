package ssp.sdk.core.net;

import java.util.Map;

import app.data.remote.DataSourceFactory;
import app.data.source.DataSource;
import app.data.source.LoadBean;
import app.listener.RequestCallback;

import com.dranero.adcommon.bean.BasicRequestBean;

/**
 * The SDK's one request entry: params.get("urlAddress") is the URL, the other entries are form fields
 * (see ApiImpl); the JSON answer is parsed into bean. The callback always runs on the main thread:
 * callers go straight on to view work.
 */
public class HttpRequester {

    private static volatile DataSource source;

    public static <T extends BasicRequestBean> void request(Map<String, String> params, Class<T> bean,
                                                            final RequestCallback<T> callback) {
        if (source == null) {
            source = DataSourceFactory.create((android.content.Context) null);
        }
        source.load(new LoadBean<>(params, bean, new LoadBean.Callback<T>() {
            @Override
            public void onLoaded(T result) {
                if (callback != null) callback.onRequestSuccess(result);
            }

            @Override
            public void onFailed(Exception e, T result) {
                if (callback != null) callback.onRequestFailed(e, result);
            }
        }));
    }
}
