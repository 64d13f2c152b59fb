// Stand-in for Tencent GDT SDK's com.qq.e.ads.nativ.NativeUnifiedAD: loadData(count) answers
// onADLoaded with plain self-rendered ads (title, description, a large image URL; pattern 2 =
// video when the place id ends in "_v"). Bound to a NativeAdContainer an ad reports onADExposed,
// and onADClicked when one of its click views is clicked; a bound MediaView gets the plain video's
// callbacks. An empty id gets onNoAD(5004).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdStandIn;

public class NativeUnifiedAD {
    private final String placeId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String placeId, NativeADUnifiedListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    /**
     * The policy is ignored in this stub, unlike GDT, where it decides when video ads start
     * playing.
     */
    public void setVideoPlayPolicy(int policy) {
    }

    public void loadData(final int count) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(placeId)) {
                listener.onNoAD(AdError.noAd(placeId));
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) list.add(new Data(placeId, i));
            listener.onADLoaded(list);
        });
    }

    private static final class Data implements NativeUnifiedADData {
        private final String placeId;
        private final int index;
        private NativeADEventListener eventListener;
        private boolean exposed;

        Data(String placeId, int index) {
            this.placeId = placeId;
            this.index = index;
        }

        @Override
        public String getTitle() {
            return "gdt ad " + placeId;
        }

        @Override
        public String getDesc() {
            return "plain gdt ad " + index + " for " + placeId;
        }

        @Override
        public int getAdPatternType() {
            return placeId.endsWith("_v") ? 2 : 4;
        }

        @Override
        public String getImgUrl() {
            return AdStandIn.imageUrl("gdt_" + placeId + ".png");
        }

        @Override
        public String getIconUrl() {
            return getImgUrl();
        }

        @Override
        public List<String> getImgList() {
            return Collections.singletonList(getImgUrl());
        }

        /**
         * The container and logoParams are ignored in this stub, while GDT places its ad logo in
         * the container at logoParams.
         */
        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
            if (clickViews != null) {
                for (View v : clickViews) {
                    v.setOnClickListener(x -> {
                        if (eventListener != null) eventListener.onADClicked();
                    });
                }
            }
            AdStandIn.post(() -> {
                if (!exposed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            });
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            this.eventListener = listener;
        }

        /**
         * The option is ignored here, unlike GDT, which applies it to the video in the MediaView.
         */
        @Override
        public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener media) {
            mediaView.removeAllViews();
            mediaView.addView(AdStandIn.adView(mediaView.getContext(), "gdt video", placeId),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (media == null) return;
            AdStandIn.post(() -> {
                media.onVideoInit();
                media.onVideoLoading();
                media.onVideoLoaded((int) (AdStandIn.VIDEO_MS / 1000));
                media.onVideoReady();
                media.onVideoStart();
            });
            AdStandIn.postDelayed(media::onVideoCompleted, AdStandIn.VIDEO_MS);
        }

        /**
         * Empty in this stub, while GDT resumes the ad's video here.
         */
        @Override
        public void resume() {
        }
    }
}
