package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.List;

/**
 * Callbacks for one splash, interstitial, full-screen or native ad.
 */
public interface AdListener {

    /**
     * 广告数据加载成功，模板类广告回调空列表
     */
    void onDataLoadSuccess(List<AdNativeInfoBean> list);

    /**
     * 广告加载失败，-100 没有广告，102 广告位id为空
     */
    void onDataLoadAdFailed(int code, String message);

    /**
     * 当广告展示时的回调函数
     */
    void onAdViewShow();

    /**
     * 当广告点击时的回调函数
     */
    void onAdViewClick();

    /**
     * 当广告关闭时的回调函数
     */
    void onAdClose();
}
