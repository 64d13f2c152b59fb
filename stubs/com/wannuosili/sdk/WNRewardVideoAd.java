// Stand-in for YouLiangBao SDK's com.wannuosili.sdk.WNRewardVideoAd: showRewardVideoAd plays a plain
// video: onAdShow, onAdClick when clicked, onVideoComplete and onRewardVerify(true, 1, "reward") at
// its end, onAdClose. An id the run makes an app ad (AdStandIn.isApp) is type 5: its first click
// downloads the app into the SDK's folder (external cache "ad_cache") and the download listener
// hears onDownloadStarted, then onDownloadFinished (or onDownloadFailed) with the file and package.
// Other ads are landing pages (type 1) with no download events.
package com.wannuosili.sdk;

import android.app.Activity;

import java.io.File;

import standin.AdStandIn;

public class WNRewardVideoAd {
    private final String slotId;
    private InteractionListener listener;
    private WNAdDownloadListener downloadListener;
    private boolean shown;
    private boolean downloading;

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
        return AdStandIn.isApp(slotId) ? 5 : 1;
    }

    public void showRewardVideoAd(final Activity activity) {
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
                if (getType() == 5 && !downloading) {
                    downloading = true;
                    AdStandIn.downloadApp(activity, new File(activity.getExternalCacheDir(), "ad_cache"), slotId, new AdStandIn.Download() {
                        @Override
                        public void onDone(File apk, String packageName) {
                            if (downloadListener == null) return;
                            downloadListener.onDownloadStarted(apk.length(), apk.getPath(), packageName);
                            downloadListener.onDownloadFinished(apk.length(), apk.getPath(), packageName);
                        }

                        @Override
                        public void onFailed(File apk) {
                            if (downloadListener != null) downloadListener.onDownloadFailed(apk.getPath(), null);
                        }
                    });
                }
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
