// Stand-in for Tencent GDT SDK's com.qq.e.ads.rewardvideo.RewardVideoAD: loadAD gives onADLoad then
// onVideoCached; showAD plays a plain video: onADShow, onADExpose, onADClick when clicked, onReward
// and onVideoComplete at its end, onADClose. An empty id gets onError(5004).
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

public class RewardVideoAD {
    private final Context context;
    private final String placeId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String placeId, RewardVideoADListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(placeId)) {
                listener.onError(AdError.noAd(placeId));
                return;
            }
            loaded = true;
            listener.onADLoad();
            AdStandIn.post(listener::onVideoCached);
        });
    }

    public void showAD(Activity activity) {
        if (!loaded) return;
        loaded = false;
        AdStandIn.playVideo(activity != null ? activity : context, "gdt", placeId, new AdStandIn.Video() {
            @Override
            public void onStart() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onEnd() {
                listener.onReward();
                listener.onVideoComplete();
            }

            @Override
            public void onClose(boolean completed) {
                listener.onADClose();
            }
        });
    }
}
