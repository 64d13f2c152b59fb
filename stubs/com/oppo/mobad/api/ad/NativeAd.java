// Stand-in for OPPO ads SDK's com.oppo.mobad.api.ad.NativeAd: loadAd answers onAdSuccess with one
// plain native ad (title, description, one image URL) for the position id, or
// onAdFailed(10003, "no ad") for an id the run marks empty.
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.Collections;
import java.util.List;

import standin.AdStandIn;

public class NativeAd {
    /** The stand-in's no-fill code. */
    public static final int ERROR_NO_AD = 10003;

    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(posId)) {
                listener.onAdFailed(new NativeAdError(ERROR_NO_AD, "no ad for " + posId));
                return;
            }
            listener.onAdSuccess(Collections.singletonList(new Data(posId)));
        });
    }

    private static final class Data implements INativeAdData {
        private final String posId;

        Data(String posId) {
            this.posId = posId;
        }

        @Override
        public boolean isAdValid() {
            return true;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return Collections.singletonList(() -> AdStandIn.imageUrl("oppo_" + posId + ".png"));
        }

        @Override
        public String getTitle() {
            return "oppo ad " + posId;
        }

        @Override
        public String getDesc() {
            return "plain oppo ad for " + posId;
        }

        @Override
        public void onAdShow(View view) {
        }
    }
}
