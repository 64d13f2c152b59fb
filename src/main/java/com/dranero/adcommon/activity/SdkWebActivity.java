/*
 * Shows an ad item's landing content in a full-screen WebView. The activity finishes at once when
 * the extra is missing or carries neither HTML nor a URL; otherwise it renders the inline HTML, or
 * loads the URL when there is no HTML. Back steps through the page history before leaving the
 * activity, and the WebView is destroyed together with it.
 */
package com.dranero.adcommon.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.utils.StringUtils;

/**
 * In-app landing page of an own ad (landing types 2 and 4): the item comes in the
 * "toWebViewDataKey" extra; its html_content is shown when present, else its click_url is loaded.
 * Links stay in the page, downloads go to the system.
 */
public class SdkWebActivity extends Activity {

    /**
     * Stays null when onCreate finishes early, which is why onBackPressed and onDestroy both check
     * it first.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdEmarNativeInfoDataImp data = getIntent().getParcelableExtra("toWebViewDataKey");
        // Goes on only when at least one of the two is non-empty; both empty would leave a blank
        // page.
        if (data == null || (StringUtils.isEmpty(data.getHtml_content()) && StringUtils.isEmpty(data.getClick_url()))) {
            finish();
            return;
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // A plain WebViewClient makes link clicks load inside this WebView rather than opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only http and https downloads leave the page; other schemes are dropped
                // silently.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setContentView(webView);
        if (!StringUtils.isEmpty(data.getHtml_content())) {
            // With a null base URL the HTML is treated as about:blank, so relative links inside it
            // do not resolve.
            webView.loadDataWithBaseURL(null, data.getHtml_content(), "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(data.getClick_url());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
