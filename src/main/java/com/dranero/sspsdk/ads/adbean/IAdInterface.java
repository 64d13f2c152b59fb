/*
 * Contract for an ad-network adapter: the caller first runs init with its context, container,
 * owning BasicAd, ad types and weight info, then asks it to load a placement, show it and finally
 * destroy it.
 */
package com.dranero.sspsdk.ads.adbean;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.sspsdk.ads.BasicAd;

public interface IAdInterface {

    void init(Context mContext, ViewGroup adContainer,BasicAd basicAd , AdType initChannelType, AdType currentChannelType, AdWeightInfoBean currentAdWeightInfoBean);

    void loadAd(String adOtherPlaceId, String placeId);

    void showAd(Activity activity);

    void destroyAd();
}
