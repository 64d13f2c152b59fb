// Stand-in for OneWay SDK's mobi.oneway.export.AdListener.OWSplashAdListener.
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdError(OnewaySdkError error, String message);

    void onAdFinish();
}
