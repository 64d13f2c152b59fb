/*
 * Base callback for one HTTP response. setData reads the raw body and has Gson parse it into
 * HttpResult, with obj typed by the subclass's type argument T. It calls onResult on success, or
 * onAfterFailure with a code and message otherwise. Session codes 10086 and 18801 are handled
 * before the failure is reported. onFailure toasts transport errors, and the other hooks are empty
 * for subclasses to override.
 */
package com.zendera.module_base.retrofit;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendera.module_base.R;
import com.zendera.module_base.config.BaseManager;
import com.zendera.module_base.config.BusManager;
import com.zendera.module_base.manager.AppPageManager;
import com.zendera.module_base.retrofit.result.HttpResult;
import com.zendera.module_base.utils.LogUtils;
import com.zendera.module_base.utils.NetworkUtil;
import com.zendera.module_base.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

public abstract class Subscriber<T> {


    /**
     * 基础封装基类
     */


    Context context;

    /**
     * The application context is read from BaseManager at construction, so it must be available
     * before any Subscriber is created.
     */
    public Subscriber() {
        this.context = BaseManager.INSTANCE.getApplicationContext();
    }


    /**
     * 判断是否有网
     */
    public boolean isNetDisconnected() {
        return NetworkUtil.isNetDisconnected(context);
    }

    /**
     * 填充数据
     */
    public void setData(ResponseBody body) {
        String json = null;
        try {
            // string() reads and closes the whole body, so a given ResponseBody can be passed here
            // only once.
            json = body.string();
            LogUtils.d("okhttp", json);
            // T is read from the direct generic superclass, so it resolves only for a subclass
            // that fixes T, such as new Subscriber<User>(){}. When that superclass isn't
            // parameterized, the branch is skipped and no callback runs at all.
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                ParameterizedType pType = (ParameterizedType) type;
                Class<HttpResult> rType = HttpResult.class;
                Type[] tType = pType.getActualTypeArguments();
                // Pairs HttpResult with the first type argument, giving the type HttpResult<T>, so
                // Gson builds obj as T instead of a generic map.
                ParameterizedTypeImpl finalNeedType = new ParameterizedTypeImpl(rType, new Type[]{tType[0]});
                Gson gson = new Gson();
                HttpResult result = gson.fromJson(json, finalNeedType);
                // Gson returns null for an empty body, which is reported as code -1 with no
                // message.
                if (result == null) {
                    onAfterFailure(-1, null);
                    return;
                }
                // resultCode 0 means success. Any other code goes to onAfterFailure, after the
                // token-expiry and exit handling of dealSessionCode (no toast for other codes).
                if (result.resultCode != 0) { //服务器端返回失败
                    dealSessionCode(result);
                    onAfterFailure(result.resultCode, result.msg);
                    return;
                } else {
                    onResult((T) result.getObj());
                }
            }
        } catch (IOException e) {
            // A read failure goes to onFailure for its toast and then to onAfterFailure with -1.
            e.printStackTrace();
            onFailure(e);
            onAfterFailure(-1, null);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Typically obj does not match T; reparsing as a raw HttpResult still recovers
            // resultCode and msg.
            HttpResult result = null;
            try {
                Gson gson = new Gson();
                result = gson.fromJson(json, HttpResult.class);
            } catch (JsonSyntaxException e2) {
                e.printStackTrace();
            }
            if (result != null) {
                // 10086 and 18801 as in dealSessionCode; other non-zero codes show msg.
                // onAfterFailure still runs even when resultCode is 0 here.
                if (!dealSessionCode(result) && result.resultCode != 0) {
                    ToastUtils.show(result.msg);
                }
                onAfterFailure(result.resultCode, result.msg);
            } else {
                // -1 with a fixed Chinese message when the body is not an HttpResult at all.
                onAfterFailure(-1, "未知错误");
            }
        }
    }

    /**
     * 10086 ends the session through tokenPast, and 18801 shows msg and exits the app.
     *
     * @return whether resultCode was one of the two
     */
    private boolean dealSessionCode(HttpResult result) {
        if (result.resultCode == 10086) {
            BusManager.INSTANCE.tokenPast();
            return true;
        } else if (result.resultCode == 18801) {
            ToastUtils.show(result.msg);
            AppPageManager.getInstance().AppExit(BaseManager.INSTANCE.getApplicationContext(), false);
            return true;
        }
        return false;
    }

    /**
     * 网络错误
     */
    public void onServerError() {
        Toast.makeText(context, R.string.net_server_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * 结果返回
     *
     * @param t 返回对象泛型
     */
    public abstract void onResult(T t);

    /**
     * 进度
     */
    public void onLoading(long total, long current) {
    }

    protected void onBeforeResult() {
    }

    /**
     * Timeouts and connection failures pick their toast by whether the device has a network. Any
     * other Exception shows the unknown-error toast, and an Error shows nothing.
     */
    public void onFailure(Throwable e) {
        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
            //服务器连接错误  网络错误
            if (NetworkUtil.isNetworkConnected(BaseManager.INSTANCE.getApplicationContext())) {
                Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), R.string.net_server_connected_error, Toast.LENGTH_SHORT).show();
            } else {
                //网络未连接
                Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), R.string.net_not_connected, Toast.LENGTH_SHORT).show();
            }
        } else if (e instanceof Exception) {
            Toast.makeText(BaseManager.INSTANCE.getApplicationContext(), R.string.net_unknown_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives -1 for local failures or the server's resultCode otherwise; msg may be null.
     */
    public void onAfterFailure(int code, String msg) {

    }

    public void onComplete() {
    }
}
