package com.zendera.module_base.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dranero.sspsdk.ads.SdkRewardVideoAd;
import com.zendera.module_base.config.BaseManager;
import com.zendera.module_base.listener.abs.AbsRewardAdListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preloads rewarded videos so one is ready when the user asks: one ad per registered ad place is
 * loaded ahead (not shown); consumeAd hands a loaded one out and starts loading its replacement.
 */
public class RewardVideoAdListManager {

    private static final RewardVideoAdListManager INSTANCE = new RewardVideoAdListManager();

    private final List<String> adPlaces = new ArrayList<>();
    /** the loaded ad of each ad place id */
    private final Map<String, SdkRewardVideoAd> readyAds = new LinkedHashMap<>();
    private final Set<String> loading = new HashSet<>();

    private RewardVideoAdListManager() {
    }

    public static RewardVideoAdListManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isAdPlaceEmpty() {
        return adPlaces.isEmpty();
    }

    /** Registers an ad place to preload; empty ids and repeats are ignored. */
    public synchronized void addAdPlace(String adPlaceId) {
        if (adPlaceId != null && !adPlaceId.isEmpty() && !adPlaces.contains(adPlaceId)) {
            adPlaces.add(adPlaceId);
        }
    }

    /** Preloads with the application context. */
    public void startLoadAd() {
        load(BaseManager.INSTANCE.getApplicationContext());
    }

    /** Preloads with the given screen (for networks that load through an activity). */
    public void startLoadAd(FragmentActivity activity) {
        load(activity);
    }

    /**
     * @return a loaded ad, no longer held here (the caller sets its listener and shows it), or null
     * when none is ready
     */
    public SdkRewardVideoAd consumeAd() {
        SdkRewardVideoAd ad;
        synchronized (this) {
            Iterator<SdkRewardVideoAd> it = readyAds.values().iterator();
            if (!it.hasNext()) {
                return null;
            }
            ad = it.next();
            it.remove();
        }
        startLoadAd();
        return ad;
    }

    /** Starts a load for every place that has neither a ready ad nor one loading. */
    private void load(Context context) {
        List<String> toLoad = new ArrayList<>();
        synchronized (this) {
            for (String place : adPlaces) {
                if (!loading.contains(place) && !readyAds.containsKey(place)) {
                    loading.add(place);
                    toLoad.add(place);
                }
            }
        }
        for (String place : toLoad) {
            final SdkRewardVideoAd ad = new SdkRewardVideoAd(context, place);
            ad.setAutoShowDefault(false);
            ad.setRewardAdListener(new AbsRewardAdListener() {
                @Override
                public void onAdLoad() {
                    synchronized (RewardVideoAdListManager.this) {
                        loading.remove(place);
                        readyAds.put(place, ad);
                    }
                }

                @Override
                public void onAdError(int code, String message) {
                    synchronized (RewardVideoAdListManager.this) {
                        loading.remove(place);
                    }
                    ad.destroyAd();
                }
            });
            ad.loadAd();
        }
    }
}
