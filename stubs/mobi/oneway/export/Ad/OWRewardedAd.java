// Stand-in for OneWay SDK's mobi.oneway.export.Ad.OWRewardedAd: loadAd gives onAdReady (or
// onSdkError(NO_FILL) for an id the run marks empty); show plays a plain video: onAdShow, onAdClick
// when clicked, onAdFinish(COMPLETED) at its end, onAdClose.
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.AdStandIn;

public class OWRewardedAd {
    private final String placementId;
    private final OWRewardedAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        // As in OWInterstitialAd, no ad is requested over the network here, unlike the OneWay SDK.
        AdStandIn.post(() -> {
            if (destroyed) return;
            if (AdStandIn.isEmpty(placementId)) {
                listener.onSdkError(OnewaySdkError.NO_FILL, "no ad for " + placementId);
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void show(Activity activity) {
        if (!isReady()) return;
        ready = false;
        final String tag = placementId;
        AdStandIn.playVideo(activity, "oneway", placementId, new AdStandIn.Video() {
            @Override
            public void onStart() {
                listener.onAdShow(tag);
            }

            @Override
            public void onClick() {
                listener.onAdClick(tag);
            }

            @Override
            public void onEnd() {
                // The session id is built from the placement id, not issued by the OneWay service,
                // and the finish type is always COMPLETED.
                listener.onAdFinish(tag, OnewayAdCloseType.COMPLETED, "session-" + tag);
            }

            @Override
            public void onClose(boolean completed) {
                listener.onAdClose(tag, completed ? OnewayAdCloseType.COMPLETED : OnewayAdCloseType.SKIPPED);
            }
        });
    }

    public void destory() {
        destroyed = true;
        ready = false;
    }
}
