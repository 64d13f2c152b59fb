/*
 * Delivers a request's outcome: the bean on success, or the exception with the bean on failure.
 */
package app.listener;

import com.dranero.adcommon.bean.BasicRequestBean;

/**
 * Description: 网络请求调用接口
 */

public interface RequestCallback<T extends BasicRequestBean> {
    void onRequestSuccess(T responseBean);

    void onRequestFailed(Exception e, T responseBean);
}
