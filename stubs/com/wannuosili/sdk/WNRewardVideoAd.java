// Stand-in for YouLiangBao SDK's com.wannuosili.sdk.WNRewardVideoAd: showRewardVideoAd plays a plain
// video: onAdShow, onAdClick when clicked, onVideoComplete and onRewardVerify(true, 1, "reward") at
// its end, onAdClose. The plain ad is not an app (type 1), so no download events come.
package com.wannuosili.sdk;

import android.app.Activity;

import standin.AdStandIn;

public class WNRewardVideoAd {
    private final String slotId;
    private InteractionListener listener;
    private WNAdDownloadListener downloadListener;
    private boolean shown;

    WNRewardVideoAd(String slotId) {
        this.slotId = slotId;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(WNAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** 5 = app download ad, 1 = landing page ad. */
    public int getType() {
        return 1;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        AdStandIn.playVideo(activity, "youliangbao", slotId, new AdStandIn.Video() {
            @Override
            public void onStart() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClick();
            }

            @Override
            public void onEnd() {
                if (listener == null) return;
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "reward");
            }

            @Override
            public void onClose(boolean completed) {
                if (listener != null) listener.onAdClose();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }
}
