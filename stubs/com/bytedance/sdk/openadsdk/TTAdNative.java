// Stand-in for ByteDance Pangle SDK's com.bytedance.sdk.openadsdk.TTAdNative: loadFeedAd answers
// onFeedAdLoad with plain feed ads (title, description, image, icon; shown and clicked through
// registerViewForInteraction; a click on an app ad, AdStandIn.isApp, downloads the app into
// "ByteDownload"), the express loads answer onNativeExpressAdLoad with template ads
// (TTNativeExpressAd, rendered into the plain ad view), loadRewardVideoAd answers onRewardVideoAdLoad then
// onRewardVideoCached; an id the run marks empty gets onError(20001, "no ad").
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AdStandIn;

public class TTAdNative {
    /** Pangle's "no ad" code. */
    public static final int ERROR_NO_AD = 20001;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_NO_AD, "no ad for " + slot.getCodeId());
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) ads.add(new FeedAd(slot.getCodeId()));
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_NO_AD, "no ad for " + slot.getCodeId());
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            AdStandIn.post(listener::onRewardVideoCached);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AdStandIn.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_NO_AD, "no ad for " + slot.getCodeId());
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) ads.add(new ExpressAd(slot.getCodeId()));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * A template ad: render() builds the plain ad view and answers onRenderSuccess with it;
     * onAdShow follows once the view is on screen, onAdClicked on each tap.
     */
    private final class ExpressAd implements TTNativeExpressAd {
        private final String codeId;
        private ExpressAdInteractionListener listener;

        ExpressAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            final View view = AdStandIn.adView(context, "tt", codeId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(v, 3);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (listener != null) listener.onAdShow(v, 3);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            AdStandIn.post(new Runnable() {
                @Override
                public void run() {
                    // Width and height are always 0 here, whereas Pangle passes the rendered ad's
                    // size.
                    if (listener != null) listener.onRenderSuccess(view, 0, 0);
                }
            });
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }

    private static final class FeedAd implements TTFeedAd {
        private final String codeId;
        private boolean shown;

        FeedAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public String getTitle() {
            return "tt ad " + codeId;
        }

        @Override
        public String getDescription() {
            return "plain tt ad for " + codeId;
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.singletonList(new TTImage(690, 388, AdStandIn.imageUrl("tt_" + codeId + ".png")));
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(64, 64, AdStandIn.imageUrl("tt_icon.png"));
        }

        @Override
        public int getInteractionType() {
            return AdStandIn.isApp(codeId) ? 4 : 3;
        }

        @Override
        public void setActivityForDownloadApp(Activity activity) {
        }

        @Override
        public View getAdView() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, final AdInteractionListener listener) {
            if (clickViews != null) {
                for (View v : clickViews) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View x) {
                            listener.onAdClicked(x, FeedAd.this);
                            if (getInteractionType() == 4) {
                                AdStandIn.downloadApp(x.getContext(), new File(x.getContext().getExternalCacheDir(), "ByteDownload"), codeId, null);
                            }
                        }
                    });
                }
            }
            if (creativeViews != null) {
                for (View v : creativeViews) v.setOnClickListener(x -> listener.onAdCreativeClick(x, this));
            }
            // onAdShow is posted once right after registration, whether or not the container is
            // attached or visible. Pangle reports a show only once the ad is seen on screen.
            AdStandIn.post(() -> {
                if (!shown) {
                    shown = true;
                    listener.onAdShow(this);
                }
            });
        }
    }
}
