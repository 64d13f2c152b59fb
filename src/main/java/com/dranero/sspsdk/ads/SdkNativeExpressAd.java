package com.dranero.sspsdk.ads;

import android.content.Context;

import com.dranero.adcommon.ads.info.AdLayoutType;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.ads.view.NativeExpressEmarView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.bean.EAdSize;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板信息流广告. Each loaded ad comes to the express listener as an EAdNativeExpressView that the
 * caller adds to its layout and renders. Own SSP ads are drawn by NativeExpressEmarView in the
 * template set with setAdLayoutType (one big image by default).
 */
public class SdkNativeExpressAd extends BasicAd {

    private EAdNativeExpressListener expressAdListener;
    private AdLayoutType adLayoutType = AdLayoutType.ONE_IMAGE;

    public SdkNativeExpressAd(Context context, String adId) {
        super(context, adId, null, AdType.AD_TYPE_INFO);
    }

    @Override
    public void loadAd() {
        if (StringUtils.isEmpty(adId) && expressAdListener != null) {
            expressAdListener.onNoAD(new EAdError(102, "广告位id为空"));
        }
        super.loadAd();
    }

    /**
     * Wraps every ad in its own EAdNativeExpressView, holding whichever network object the item
     * carries, or an own template view for an SSP item.
     */
    @Override
    protected void createView(List<AdNativeInfoBean> nativeInfos) {
        List<EAdNativeExpressView> views = new ArrayList<>();
        if (nativeInfos != null) {
            for (AdNativeInfoBean bean : nativeInfos) {
                EAdNativeExpressView expressView = new EAdNativeExpressView(context);
                // Render failures of network views call back into this ad, so it is set first.
                expressView.setBasicAd(this);
                expressView.setExpressEmarListener(expressAdListener);
                if (bean.getNativeExpressADView() != null) {
                    expressView.setGdtAdView(bean.getNativeExpressADView());
                    expressView.setAdSize(new EAdSize(getAdWidth(), getAdHeight()));
                } else if (bean.getNativeExpressADData2() != null) {
                    expressView.setNativeExpressADData2(bean.getNativeExpressADData2());
                } else if (bean.getTtNativeExpressAd() != null) {
                    expressView.setTTAd(bean.getTtNativeExpressAd());
                } else if (bean.getKsFeedAd() != null) {
                    expressView.setKsFeedAd(bean.getKsFeedAd());
                } else {
                    NativeExpressEmarView emarView = new NativeExpressEmarView(context, adLayoutType, bean, expressView);
                    emarView.setAdExpressListener(expressAdListener);
                    emarView.setAdPlaceConfig(adPlaceConfigBean);
                    emarView.setAdId(adId);
                    expressView.setExpressEmarView(emarView);
                }
                views.add(expressView);
            }
        }
        if (views.isEmpty()) {
            dealOtherStatusReport(7, getCurrentPlatformInfo() + "onAdLoad", "error code: errorMsg:express list is empty");
            nextPlatform();
            return;
        }
        if (expressAdListener != null) {
            expressAdListener.onADLoaded(views);
        }
    }

    @Override
    protected void onNoDefaultAd() {
        super.onNoDefaultAd();
        if (expressAdListener != null) {
            expressAdListener.onNoAD(new EAdError(-100, "对不起，没有收到广告"));
        }
    }

    /**
     * Width in dp from the user config; -1 (full width) when not set.
     */
    public int getAdWidth() {
        if (adPlaceUserConfig != null && adPlaceUserConfig.getAdDpWidth() > 0) {
            return adPlaceUserConfig.getAdDpWidth();
        }
        return -1;
    }

    /**
     * Height in dp from the user config; -2 (auto height) when not set.
     */
    public int getAdHeight() {
        if (adPlaceUserConfig != null && adPlaceUserConfig.getAdDpHeight() > 0) {
            return adPlaceUserConfig.getAdDpHeight();
        }
        return -2;
    }

    public EAdNativeExpressListener getExpressAdListener() {
        return expressAdListener;
    }

    public void setExpressAdListener(EAdNativeExpressListener expressAdListener) {
        this.expressAdListener = expressAdListener;
    }

    public void setAdLayoutType(AdLayoutType adLayoutType) {
        this.adLayoutType = adLayoutType;
    }
}
