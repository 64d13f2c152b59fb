package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the callback when the ad page has loaded, and turns a link tap in the page into an ad
 * click: the landing page opens in the browser instead of the ad's WebView.
 */
public class AdWebViewClient extends WebViewClient {

    public WebViewCallback callback;
    private final Context context;
    private AdInfo adInfo;

    public AdWebViewClient(Context context) {
        this.context = context;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) callback.onPageShown(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (callback != null) callback.onAdClicked();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context ctx = context != null ? context : view.getContext();
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
