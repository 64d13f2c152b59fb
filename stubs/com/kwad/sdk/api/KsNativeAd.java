// Stand-in for Kuaishou SDK's com.kwad.sdk.api.KsNativeAd (self-rendered ad): plain texts and image
// URL for the position id; material type 1 (video, with a plain video view) when the id ends in "9".
// registerViewForInteraction reports onAdShow, and onAdClicked for clicks on the given views; a click
// on an app ad (AdStandIn.isApp, interaction type 1) downloads the app into "ksadsdk".
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Collections;
import java.util.List;

import standin.AdStandIn;

public class KsNativeAd {
    private final String posId;
    private boolean shown;

    KsNativeAd(String posId) {
        this.posId = posId;
    }

    public String getActionDescription() {
        return "ks ad " + posId;
    }

    public String getAdDescription() {
        return "plain ks ad for " + posId;
    }

    public Bitmap getSdkLogo() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage(AdStandIn.imageUrl("ks_" + posId + ".png")));
    }

    /** 1 download app, 2 landing page. */
    public int getInteractionType() {
        return AdStandIn.isApp(posId) ? 1 : 2;
    }

    public String getAppIconUrl() {
        return AdStandIn.imageUrl("ks_icon.png");
    }

    /** 1 video, 2 single image. */
    public int getMaterialType() {
        return posId.endsWith("9") ? 1 : 2;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return AdStandIn.adView(context, "ks video", posId);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View x) {
                        listener.onAdClicked(x, KsNativeAd.this);
                        if (getInteractionType() == 1) {
                            AdStandIn.downloadApp(x.getContext(), new File(x.getContext().getExternalCacheDir(), "ksadsdk"), posId, null);
                        }
                    }
                });
            }
        }
        AdStandIn.post(() -> {
            if (!shown) {
                shown = true;
                listener.onAdShow(this);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
