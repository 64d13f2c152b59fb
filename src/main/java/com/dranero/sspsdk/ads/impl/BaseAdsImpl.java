/*
 * Default adapter base that stores the arguments of init and loadAd in protected fields, which
 * subclasses then read from their SDK callbacks. showAd and destroyAd do nothing here. A subclass
 * that overrides init or loadAd keeps these fields filled only if it calls super.
 */
package com.dranero.sspsdk.ads.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.sspsdk.ads.BasicAd;
import com.dranero.sspsdk.ads.adbean.IAdInterface;

public abstract class BaseAdsImpl implements IAdInterface {

    /**
     * Built from the runtime class, so log lines name the concrete adapter, such as CbxAdsImpl,
     * and not this base class.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    protected ViewGroup mAdContainer;

    protected String mAdId;

    protected String mOtherAd;

    protected BasicAd basicAd;

    /**
     * Ad type the caller asked for; subclasses branch on it to pick splash or reward video.
     */
    protected AdType initChannelType;

    protected AdType currentChannelType;

    protected AdWeightInfoBean currentAdWeightInfoBean;

    @Override
    public void init(Context mContext, ViewGroup adContainer, BasicAd basicAd, AdType initChannelType, AdType currentChannelType, AdWeightInfoBean currentAdWeightInfoBean) {
        this.mContext = mContext;
        this.mAdContainer = adContainer;
        this.basicAd = basicAd;
        this.initChannelType = initChannelType;
        this.currentChannelType = currentChannelType;
        this.currentAdWeightInfoBean = currentAdWeightInfoBean;
    }

    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        // These are set only through this base method, so they stay null in subclasses whose
        // loadAd skips super.
        this.mAdId = placeId;
        this.mOtherAd = adOtherPlaceId;
    }

    @Override
    public void showAd(Activity activity) {

    }

    @Override
    public void destroyAd() {

    }
}
