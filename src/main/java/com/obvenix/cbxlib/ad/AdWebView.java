/*
 * Hosts an HTML ad with script enabled and gives the page a bridge object for its close and click
 * calls. Those calls arrive off the main thread, so each is posted to the main looper. There it
 * reaches the banner listener set at that moment. The ad and the listener are set after
 * construction, and with no listener the calls are dropped.
 */
package com.obvenix.cbxlib.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The WebView an HTML ad renders in. The page reaches back through the script object "cbxAd":
 * cbxAd.close() and cbxAd.click() become the banner listener's interior close and click.
 */
public class AdWebView extends WebView {

    public AdInfo adInfo;
    private BannerInteriorListener bannerListener;
    /**
     * Bridge methods run on a script thread, so each one re-posts through this handler before it
     * touches the listener.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "cbxAd");
    }

    public void setAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setBannerListener(BannerInteriorListener listener) {
        this.bannerListener = listener;
    }

    private class Bridge {
        @JavascriptInterface
        public void close() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted task runs, not when the page called, so
                    // a listener swapped in between gets the event.
                    if (bannerListener != null) bannerListener.onADInteriorClose();
                }
            });
        }

        @JavascriptInterface
        public void click() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerListener != null) bannerListener.onADInteriorClicked();
                }
            });
        }
    }
}
