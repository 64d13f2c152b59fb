// Stand-in for uniplay SDK's com.uniplay.adsdk.VideoAd (one shared instance): loadVideoAd gives
// onVideoAdReady (or onVideoAdFailed for an id the run marks empty); playVideoAd plays a plain video
// in the Activity given to init: onVideoAdStart, onVideoPageClick when clicked, onVideoAdProgress,
// onVideoAdComplete at its end, onVideoAdClose.
package com.uniplay.adsdk;

import android.content.Context;

import standin.AdStandIn;

public class VideoAd {
    private static final VideoAd INSTANCE = new VideoAd();
    private Context context;
    private String appId;
    private VideoAdListener listener;
    private boolean ready;

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public VideoAd init(Context context, String appId, VideoAdListener listener) {
        this.context = context;
        this.appId = appId;
        this.listener = listener;
        this.ready = false;
        return this;
    }

    public void loadVideoAd() {
        final VideoAdListener l = listener;
        final String id = appId;
        AdStandIn.post(() -> {
            if (l == null) return;
            if (AdStandIn.isEmpty(id)) {
                l.onVideoAdFailed("no ad for " + id);
                return;
            }
            ready = true;
            l.onVideoAdReady();
        });
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd() {
        if (!ready) return;
        ready = false;
        final VideoAdListener l = listener;
        final int total = (int) (AdStandIn.VIDEO_MS / 1000);
        AdStandIn.playVideo(context, "uniplay", appId, new AdStandIn.Video() {
            @Override
            public void onStart() {
                l.onVideoAdStart();
            }

            @Override
            public void onClick() {
                l.onVideoPageClick();
            }

            @Override
            public void onEnd() {
                l.onVideoAdProgress(total, total);
                l.onVideoAdComplete();
            }

            @Override
            public void onClose(boolean completed) {
                l.onVideoAdClose();
            }
        });
    }
}
