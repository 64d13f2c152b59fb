package com.obvenix.cbxlib.ad;

import android.webkit.WebView;

/** What AdWebViewClient tells the view that shows the ad. */
public interface WebViewCallback {
    void onPageShown(WebView webView);

    void onAdClicked();
}
