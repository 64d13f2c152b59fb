// Stand-in for OneWay SDK's mobi.oneway.export.Ad.OWInterstitialAd: loadAd gives onAdReady (or
// onSdkError(NO_FILL) for an id the run marks empty) to the listener set by then; show shows a
// plain full-screen interstitial: onAdShow, onAdClick when clicked, onAdClose when closed.
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.AdStandIn;

public class OWInterstitialAd {
    private final String placementId;
    private OWInterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public OWInterstitialAd(Activity activity, String placementId, OWInterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setListener(OWInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Unlike the OneWay SDK, which requests an ad over the network, this fetches nothing:
        // readiness rests only on AdStandIn.isEmpty, and with no listener or after destory no
        // callback comes.
        AdStandIn.post(() -> {
            if (destroyed || listener == null) return;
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
        if (AdStandIn.showFullScreen(activity, "oneway", placementId, v -> listener.onAdClick(tag),
                () -> listener.onAdClose(tag, OnewayAdCloseType.COMPLETED)) != null) {
            AdStandIn.post(() -> listener.onAdShow(tag));
        } else {
            listener.onSdkError(OnewaySdkError.SHOW_ERROR, "no activity to show in");
        }
    }

    public void destory() {
        destroyed = true;
        ready = false;
    }
}
