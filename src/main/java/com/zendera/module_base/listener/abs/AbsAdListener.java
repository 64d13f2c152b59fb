/*
 * Adapter that implements every AdListener callback as a no-op, so a subclass overrides only the
 * events it needs; onStartLoad is an extra hook that is not part of the interface.
 */
package com.zendera.module_base.listener.abs;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.List;

public class AbsAdListener implements AdListener {
    public void onStartLoad() {

    }

    @Override
    public void onDataLoadSuccess(List<AdNativeInfoBean> list) {

    }

    @Override
    public void onDataLoadAdFailed(int code, String message) {

    }

    @Override
    public void onAdViewShow() {

    }

    @Override
    public void onAdViewClick() {

    }

    @Override
    public void onAdClose() {

    }
}
