package app.data;

import java.util.Map;

import app.listener.RequestCallback;
import ssp.sdk.core.net.HttpRequester;

import com.dranero.adcommon.bean.BasicRequestBean;

/**
 * Request entry of the SDK manager: the same contract as HttpRequester (URL in "urlAddress", the rest
 * form fields, JSON answer parsed into bean, callback on the main thread).
 */
public class RequestHelper {

    public static <T extends BasicRequestBean> void request(Map<String, String> params, Class<T> bean,
                                                            RequestCallback<T> callback) {
        HttpRequester.request(params, bean, callback);
    }
}
