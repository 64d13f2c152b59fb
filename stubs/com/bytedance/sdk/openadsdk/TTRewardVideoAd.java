// Stand-in for ByteDance Pangle SDK's com.bytedance.sdk.openadsdk.TTRewardVideoAd:
// showRewardVideoAd plays a plain video (onAdShow, onAdVideoBarClick when clicked, onVideoComplete
// and onRewardVerify at its end, onAdClose; closing early gives onSkippedVideo before onAdClose).
// An id the run makes an app ad (AdStandIn.isApp) has interaction type 4: its first click downloads
// the app into the SDK's folder (external cache "ByteDownload") and the download listener hears
// onDownloadActive, then onDownloadFinished (or onDownloadFailed) with the file and package. Other
// ads are landing pages (3), whose download listener stays idle.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.io.File;

import standin.AdStandIn;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean downloading;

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
        return AdStandIn.isApp(slot.getCodeId()) ? 4 : 3;
    }

    public void showRewardVideoAd(final Activity activity) {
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
                if (getInteractionType() == 4 && !downloading) {
                    downloading = true;
                    AdStandIn.downloadApp(activity, new File(activity.getExternalCacheDir(), "ByteDownload"), slot.getCodeId(), new AdStandIn.Download() {
                        @Override
                        public void onDone(File apk, String packageName) {
                            if (downloadListener == null) return;
                            downloadListener.onDownloadActive(apk.length(), apk.length(), apk.getPath(), packageName);
                            downloadListener.onDownloadFinished(apk.length(), apk.getPath(), packageName);
                        }

                        @Override
                        public void onFailed(File apk) {
                            if (downloadListener != null) downloadListener.onDownloadFailed(0, 0, apk.getPath(), null);
                        }
                    });
                }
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
