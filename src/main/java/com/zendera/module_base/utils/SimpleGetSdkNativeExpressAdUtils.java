package com.zendera.module_base.utils;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.listener.abs.AbsEAdNativeExpressListener;

import java.util.List;

/**
 * Loads one native express ad into a container and tells the callback whether one came. The
 * callback may be set after loadAd: an answer that came first is delivered when it is set.
 */
public class SimpleGetSdkNativeExpressAdUtils {

    public interface AdCallBack {
        void noAd();

        void adOk(EAdNativeExpressView adData);
    }

    private AdCallBack adCallBack;
    private boolean answered;
    private EAdNativeExpressView answer;

    public void setAdCallBack(AdCallBack adCallBack) {
        this.adCallBack = adCallBack;
        if (answered) {
            deliver();
        }
    }

    /**
     * Loads an ad of adPlaceId; the first ad that arrives replaces the container's content.
     */
    public void loadAd(FragmentActivity activity, String adPlaceId, ViewGroup container) {
        SdkNativeExpressAd ad = new SdkNativeExpressAd(activity, adPlaceId);
        ad.setExpressAdListener(new AbsEAdNativeExpressListener() {
            @Override
            public void onADLoaded(List<EAdNativeExpressView> adList) {
                EAdNativeExpressView view = adList == null || adList.isEmpty() ? null : adList.get(0);
                if (view != null) {
                    container.removeAllViews();
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.removeView(view);
                    }
                    container.addView(view);
                    view.render();
                }
                answer(view);
            }

            @Override
            public void onNoAD(EAdError error) {
                answer(null);
            }
        });
        ad.loadAd();
    }

    private void answer(EAdNativeExpressView view) {
        answered = true;
        answer = view;
        if (adCallBack != null) {
            deliver();
        }
    }

    private void deliver() {
        if (answer != null) {
            adCallBack.adOk(answer);
        } else {
            adCallBack.noAd();
        }
    }
}
