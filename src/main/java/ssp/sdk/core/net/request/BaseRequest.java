package ssp.sdk.core.net.request;

import java.util.Map;

import app.data.source.LoadBean;

/**
 * An ad request handed to SdkManager.addRequest: a LoadBean of the SDK's data layer.
 */
public class BaseRequest<T> extends LoadBean<T> {

    public BaseRequest(Map<String, String> params, Class<T> resultClass, Callback<T> callback) {
        super(params, resultClass, callback);
    }
}
