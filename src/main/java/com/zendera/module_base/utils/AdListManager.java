package com.zendera.module_base.utils;

import android.content.Context;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.listener.abs.AbsEAdNativeExpressListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Preloads native express ads for the set ad places: ads that arrive wait here until consumeAd
 * takes one (for a dialog's ad slot).
 */
public class AdListManager {

    private static final AdListManager INSTANCE = new AdListManager();

    private String[] adPlaces = new String[0];
    private final List<EAdNativeExpressView> readyAds = new ArrayList<>();
    private final Set<String> loading = new HashSet<>();

    private AdListManager() {
    }

    public static AdListManager getInstance() {
        return INSTANCE;
    }

    /** The ad places to preload from now on. */
    public synchronized void setAdPlace(String[] adPlaces) {
        this.adPlaces = adPlaces == null ? new String[0] : adPlaces.clone();
    }

    /**
     * Loads one ad per ad place that has none ready or loading; config sets the ad size.
     */
    public void startLoadAd(Context context, AdPlaceUserConfig config) {
        List<String> toLoad = new ArrayList<>();
        synchronized (this) {
            if (!readyAds.isEmpty()) {
                return;
            }
            for (String place : adPlaces) {
                if (place != null && !place.isEmpty() && loading.add(place)) {
                    toLoad.add(place);
                }
            }
        }
        for (String place : toLoad) {
            SdkNativeExpressAd ad = new SdkNativeExpressAd(context, place);
            ad.setAdPlaceUserConfig(config);
            ad.setExpressAdListener(new AbsEAdNativeExpressListener() {
                @Override
                public void onADLoaded(List<EAdNativeExpressView> adList) {
                    synchronized (AdListManager.this) {
                        loading.remove(place);
                        if (adList != null) {
                            readyAds.addAll(adList);
                        }
                    }
                    if (adList != null) {
                        for (EAdNativeExpressView view : adList) {
                            view.render();
                        }
                    }
                }

                @Override
                public void onNoAD(EAdError error) {
                    synchronized (AdListManager.this) {
                        loading.remove(place);
                    }
                }
            });
            ad.loadAd();
        }
    }

    /** @return the oldest ready ad (now the caller's), or null when none is ready */
    public synchronized EAdNativeExpressView consumeAd() {
        return readyAds.isEmpty() ? null : readyAds.remove(0);
    }
}
