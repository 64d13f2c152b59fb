// Stand-in for ByteDance Pangle SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd:
// showRewardVideoAd plays a plain video (onAdShow, onAdVideoBarClick when clicked, onVideoComplete
// and onRewardVerify at its end, onAdClose; closing early gives onSkippedVideo before onAdClose).
// The plain ad is a landing-page ad, so the download listener stays idle.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdStandIn;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
        if (listener != null) listener.onIdle();
    }

    /** 3 landing page, 4 download app. */
    public int getInteractionType() {
        return 3;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        AdStandIn.playVideo(activity, "tt", slot.getCodeId(), new AdStandIn.Video() {
            @Override
            public void onStart() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdVideoBarClick();
            }

            @Override
            public void onEnd() {
                if (listener == null) return;
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, "");
            }

            @Override
            public void onClose(boolean completed) {
                if (listener == null) return;
                if (!completed) listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
