// Stand-in for OneWay SDK's mobi.oneway.export.Ad.OWInterstitialImageAd (only declared, never used
// by the app).
package mobi.oneway.export.Ad;

public class OWInterstitialImageAd {
}
