// Stand-in for OneWay SDK's mobi.oneway.export.Ad.OWSplashAd: show puts a plain splash ad in the
// container (onAdShow, onAdClick when clicked, onAdFinish after AdStandIn.SPLASH_MS or on skip); an
// id the run marks empty gets onAdError(NO_FILL).
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import standin.AdStandIn;

public class OWSplashAd {
    private final String placementId;
    private boolean finished;

    public OWSplashAd(String placementId) {
        this.placementId = placementId;
    }

    public void show(final Activity activity, final ViewGroup container, final OWSplashAdListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.isEmpty(placementId) || container == null) {
                listener.onAdError(OnewaySdkError.NO_FILL, "no ad for " + placementId);
                return;
            }
            Runnable finish = () -> {
                if (finished) return;
                finished = true;
                listener.onAdFinish();
            };
            container.removeAllViews();
            container.addView(AdStandIn.embedded(activity, "oneway", placementId, v -> {
                if (!finished) listener.onAdClick();
            }, v -> finish.run()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            AdStandIn.postDelayed(finish, AdStandIn.SPLASH_MS);
        });
    }
}
