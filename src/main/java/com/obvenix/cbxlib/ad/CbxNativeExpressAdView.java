/*
 * Shows one banner ad inside a FrameLayout and picks its source from the ad model's platform. An
 * "ht" ad is fetched with an HTTP POST and parsed into an AdInfo; an "oppo" ad is loaded through
 * the NativeAd SDK and filled into the model's HTML template. Both paths end on the main-looper
 * handler, which wraps the HTML in a full page and loads it into the primary web view for the
 * first ad and into the secondary one after that. A web view only enters the ViewSwitcher once the
 * shared web view client reports its page shown and calls showAdView; exposure is then polled
 * until it passes, and the exposure URLs are fired. The constructor starts the whole flow, a 1500
 * ms timer turns a slow HTTP reply into onNoAD, and destroy cancels pending messages and drops the
 * listener and the views.
 */
package com.obvenix.cbxlib.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.obvenix.cbxlib.ad.config.AdConfig;
import com.obvenix.cbxlib.ad.model.AdModel;
import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.net.NetResponse;
import com.obvenix.cbxlib.ad.util.ExposureChecker;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CbxNativeExpressAdView extends FrameLayout implements NetResponse.ResponseListener{
    // Network action ids
    private static final int ACTION_AD_SOURCE = 256;
    /**
     * Action ids tag each HttpClient call so onResult and onError can tell an ad fetch from a
     * tracking report; both ignore report replies.
     */
    private static final int ACTION_REPORT = 261;

    // Content type of an ad that carries an HTML snippet
    private static final int CONTENT_TYPE_HTML = 12;

    /**
     * showAdView adds at most two web views to this switcher, choosing by child count, and flips
     * to the secondary view for every ad after the first.
     */
    protected ViewSwitcher mSwitcher;
    /**
     * Receives only the first ad handled after construction or destroy; every later ad reloads the
     * secondary view instead.
     */
    protected AdWebView mPrimaryAdWebView;
    /**
     * Created lazily for the second ad and then reloaded in place for each further ad, so the
     * switcher never needs more than these two views.
     */
    protected AdWebView mSecondaryAdWebView;
    /**
     * One client instance is shared by both web views; setAdInfo overwrites its ad before each
     * load, so it always refers to the most recently handled ad.
     */
    private AdWebViewClient mWebViewClient;
    /**
     * Size code: -2 and -1 both become the fixed banner size in init, 0 means use the caller's
     * width and height, and the resolved value goes through AdSize.getAdWidth.
     */
    protected int adSize;
    /**
     * Same object as CbxNativeExpressAdView.this; the handler and nested classes use it for
     * exposure checks and for showAdView.
     */
    private CbxNativeExpressAdView self;

    /**
     * The caller's requested pixel sizes, read only when adSize is 0; a value of zero or less
     * becomes -1 in the layout params.
     */
    private int width;
    private int height;

    /**
     * Receives load, exposure, click and close events. Every call site null-checks it because the
     * timeout and destroy set it to null, and after that all further events are dropped.
     */
    protected AbstractBannerADListener listener;

    /**
     * First ad returned by the NativeAd SDK; onPageShown passes the shown web view to its onAdShow
     * only after the native path has set adLoaded.
     */
    public INativeAdData nativeAdData;

    /**
     * Fields are assigned before init because init reads adSize, width, height and listener, then
     * dispatches the ad request right away.
     */
    public CbxNativeExpressAdView(Context context, int adSize, AdModel adModel, int width, int height, AbstractBannerADListener listener) {
        super(context);
        // adModel is declared further down as a plain field with no initializer, so assigning it
        // here before init is what lets dispatchAd see the model.
        this.adModel=adModel;
        // -2 is handled like -1, which is resolved to the fixed banner size in init()
        if (adSize == -2)
            adSize = -1;
        this.adSize = adSize;
        self = this;
        this.width = width;
        this.height = height;
        this.listener = listener;
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private AdModel adModel;
    private WeakReference<Context> contextRef;
    /**
     * Set only at the end of the native path and never by the HTTP path, so onAdShow is reported
     * only for SDK ads.
     */
    private boolean adLoaded;

    /**
     * Sets up the view, the shared web view client and the switcher's size, then starts loading;
     * the switcher becomes a child only when an ad arrives.
     */
    private void init(Context context) {
        // Only a weak reference is kept, so after the Context is collected or destroy clears it,
        // onResult reports no ad and the nested classes see null.
        this.contextRef = new WeakReference<Context>(context);
        setAnimationCacheEnabled(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClickable(true);
        AdManager.getInstance().init(context);
        // Initialize web view client
        mWebViewClient = new AdWebViewClient(contextRef.get());
        // Routes page-shown and click events from either web view back to this view through
        // AdWebViewCallback.
        mWebViewClient.callback = new AdWebViewCallback();

        if (adSize == -1)
            adSize = AdSize.getFixAdBanner();

        // Initialize view switcher
        mSwitcher = new ViewSwitcher(contextRef.get());

        // Converts the size's dp width to pixels, caps it at the screen width and sets height to
        // 10/16 of width. For example, 320 dp at density 2.0 gives 640 by 400 px, and on a 600 px
        // screen it becomes 600 by 375.
        float scale = context.getResources().getDisplayMetrics().density;
        int height, width;
        width = (int) (AdSize.getAdWidth(adSize) * scale);
        if (width >= SdkEnv.screenWidth) {
            width = SdkEnv.screenWidth;
        }
        height = width * 10 / 16;

        // Size 0 uses the width and height given by the caller
        if (adSize == 0) {
            // -1 equals FrameLayout.LayoutParams.MATCH_PARENT, so a missing caller size fills the
            // parent in that direction.
            width = this.width > 0 ? this.width : -1;
            height = this.height > 0 ? this.height : -1;
        }

        // Caps a caller width too; a -1 width is below any screen width and stays MATCH_PARENT.
        if(width >= SdkEnv.screenWidth){
            width = SdkEnv.screenWidth;
        }

        // Centers the switcher and clips content that overflows in either direction.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER | Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL);

        mSwitcher.setLayoutParams(lp);
        dispatchAd(adModel);
    }

    /**
     * A null model, or any platform other than "ht" or "oppo", ends in onNoAD with no request
     * made. "oppo" loads when AdConfig.isOppoInit is set or when there is no listener, and
     * otherwise reports onNoAD.
     */
    private void dispatchAd(final AdModel adModel) {
        if (adModel != null) {
            if (adModel.getPlatform().equals("ht")) {
                requestAd(adModel.getAdId());
            }else if(adModel.getPlatform().equals("oppo")) {
                if(AdConfig.isOppoInit || listener==null){
                    loadOppoAd(contextRef.get(), adModel);
                }else {
                    if(listener!=null){listener.onNoAD("oppo no init");}
                }
            }else {
                if(listener!=null){listener.onNoAD("no ht or oppo");}
            }
        } else {
            if(listener!=null){listener.onNoAD("adInfo is null");}
        }
    }

    /**
     * Posts the encoded request and arms the 1500 ms timeout; the reply arrives in onResult or
     * onError tagged ACTION_AD_SOURCE.
     */
    private void requestAd(String adId) {
        // A view that is not VISIBLE makes no request and reports onNoAD at once.
        if (getVisibility() != View.VISIBLE) {
            if(listener!=null){listener.onNoAD("This AdBanner is invisible");}
            return;
        }
        try {
            // The body is JSON carrying the ad id and SdkEnv.clientInfo; it goes through
            // RequestEncoder and is sent as a UTF-8 string entity.
            JSONObject request = new JSONObject();
            request.put(RequestKeys.AD_ID, adId);
            request.put(RequestKeys.CLIENT_INFO, SdkEnv.clientInfo);

            @SuppressWarnings("deprecation")
            String params = RequestEncoder.encode(request.toString());
            StringEntity se = new StringEntity(params, "utf-8");

            // AdInfoParser turns the response into the AdInfo that onResult casts from
            // response.data.
            HttpClient.post(AdConfig.AD_URL, se, null, ACTION_AD_SOURCE, new AdInfoParser(), this);
            // If this message is not removed first, the handler reports a timeout after 1500 ms
            // and nulls the listener.
            handler.sendEmptyMessageDelayed(HANDLE_NO_AD,1500);
        } catch (Exception e) {
            // An exception from building, encoding or posting lands here before the timeout is
            // armed, so this onNoAD is the only report.
            if(listener!=null){listener.onNoAD("参数错误2");}
        }
    }

    /**
     * Message codes for the main-looper handler; the two view codes are exposure retries that
     * re-post themselves every 300 ms until the check passes.
     */
    private static final int HANDLE_SHOW_NATIVE_AD = 0x101;
    private static final int HANDLE_SHOW_AD = 0x105;
    private static final int HANDLE_SHOW_PRIMARY_AD_VIEW = 0x127;
    private static final int HANDLE_SHOW_SECONDARY_AD_VIEW = 0x128;
    private static final int HANDLE_NO_AD = 0x99;

    /**
     * Bound to the main looper so view changes run on the UI thread, whichever thread sends the
     * message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The timeout reports once and then nulls the listener, which silences every later
                // callback, including a late successful reply.
                case HANDLE_NO_AD:
                    if(listener!=null){
                        listener.onNoAD("请求超时 >= 1500");
                        listener=null;
                    }
                    break;
                case HANDLE_SHOW_PRIMARY_AD_VIEW:
                    // Once ExposureChecker passes, reports exposure and fires the primary ad's
                    // exposure URLs; otherwise it retries. destroy's removeCallbacksAndMessages
                    // ends the loop.
                    if (ExposureChecker.isExposed(self, 70, false)) {
                        if(listener!=null){listener.onADExposure();}
                        reportUrls(mPrimaryAdWebView.adInfo.exposureUrls);
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLE_SHOW_PRIMARY_AD_VIEW, 300);
                    }
                    break;
                case HANDLE_SHOW_SECONDARY_AD_VIEW:
                    if (ExposureChecker.isExposed(self, 70, false)) {
                        if(listener!=null){listener.onADExposure();}
                        reportUrls(mSecondaryAdWebView.adInfo.exposureUrls);
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLE_SHOW_SECONDARY_AD_VIEW, 300);
                    }
                    break;
                // Loads an HTTP-sourced AdInfo. The web view is not put into the switcher here;
                // showAdView does that once the page reports itself shown.
                case HANDLE_SHOW_AD: {
                    AdInfo adInfo = (AdInfo) msg.obj;
                    String adContent = adInfo.content;
                    // Removing all children before adding mSwitcher keeps it the only child and
                    // avoids addView failing because the switcher already has this parent.
                    CbxNativeExpressAdView.this.removeAllViews();
                    CbxNativeExpressAdView.this.addView(mSwitcher);
                        // HTML snippets are wrapped in a complete page
                        if (adInfo.contentType == CONTENT_TYPE_HTML) {
                            adContent = "<!DOCTYPE html>\n" +
                                    "<html id=\"html\">\n" +
                                    "<head>\n" +
                                    "<meta charset=\"UTF-8\">\n" +
                                    "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n" +
                                    "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n" +
                                    "</head>\n" +
                                    "<body>"
                                    + adContent +
                                    "</body>\n" +
                                    "</html>";
                        }

                    // The first ad handled goes to a new primary view; from then on each ad
                    // reloads the secondary view, which is created on first use.
                    if (mPrimaryAdWebView == null) {
                        mPrimaryAdWebView = new AdWebView(contextRef.get());
                        mWebViewClient.setAdInfo(adInfo);
                        mPrimaryAdWebView.setAd(adInfo);
                        mPrimaryAdWebView.getSettings().setSupportZoom(false);

                        mPrimaryAdWebView.setBackgroundColor(Color.TRANSPARENT);

                        mPrimaryAdWebView.setVerticalScrollBarEnabled(false);
                        mPrimaryAdWebView.setWebViewClient(mWebViewClient);
                        mPrimaryAdWebView.setWebChromeClient(new AdChromeClient());
                        mPrimaryAdWebView.loadDataWithBaseURL(null, adContent, "text/html", "UTF-8", null);
                        mPrimaryAdWebView.setBannerListener(new BannerInteriorListener() {
                            @Override
                            public void onADInteriorClose() {
                                if(listener!=null)listener.onADClosed();
                            }
                            @Override
                            public void onADInteriorClicked() {
                                if(listener!=null)listener.onADClicked();
                            }
                        });
                    } else {
                        if (mSecondaryAdWebView == null) {
                            mSecondaryAdWebView = new AdWebView(contextRef.get());
                            mSecondaryAdWebView.setBackgroundColor(Color.TRANSPARENT);
                            mSecondaryAdWebView.getSettings().setSupportZoom(false);
                        }
                        // The shared client is pointed at the new ad before loading, so its
                        // callbacks describe this ad.
                        mWebViewClient.setAdInfo(adInfo);
                        mSecondaryAdWebView.setAd(adInfo);
                        mSecondaryAdWebView.setVerticalScrollBarEnabled(false);
                        mSecondaryAdWebView.setWebViewClient(mWebViewClient);
                        mSecondaryAdWebView.setWebChromeClient(new AdChromeClient());
                        mSecondaryAdWebView.loadDataWithBaseURL("", adContent, "text/html", "UTF-8", "");
                        mSecondaryAdWebView.setBannerListener(new BannerInteriorListener() {
                            @Override
                            public void onADInteriorClose() {
                                if(listener!=null)listener.onADClosed();
                            }
                            @Override
                            public void onADInteriorClicked() {
                                if(listener!=null)listener.onADClicked();
                            }
                        });
                    }

                    break;
                }
                // Builds the ad page from the model's template and the first SDK ad, then loads it
                // through the same primary/secondary logic as the HTTP path. Invalid data, a null
                // model, an empty template or no image each report onNoAD and stop.
                case HANDLE_SHOW_NATIVE_AD:
                    try {
                        if (nativeAdData == null || !nativeAdData.isAdValid() || adModel == null) {
                            if(listener!=null){listener.onNoAD("ad data invalid");}
                            return;
                        }
                        String template = adModel.getTemplate();
                        if (TextUtils.isEmpty(template)) {
                            if(listener!=null){listener.onNoAD("ad template error");}
                            return;
                        }
                        if (nativeAdData.getImgFiles() == null || nativeAdData.getImgFiles().size() <= 0) {
                            if(listener!=null){listener.onNoAD("ad data error");}
                            return;
                        }
                        // String.replace swaps every occurrence of each placeholder; for example
                        // "<img src='${adImg}'>${title}" with image URL "a.png" and title "Sale"
                        // becomes "<img src='a.png'>Sale". A null title or description makes
                        // replace throw, and the catch reports "ad data exception".
                        String withImage = template.replace("${adImg}", nativeAdData.getImgFiles().get(0).getUrl());
                        String withTitle = withImage.replace("${title}", nativeAdData.getTitle());
                        String withInfo = withTitle.replace("${info}", nativeAdData.getDesc());
                        // The source-remark placeholder is always blanked.
                        String adHtml = withInfo.replace("${adSourceRemark}", "");
                        // The AdInfo built here is marked with the HTML content type, so the
                        // wrapping below always applies to native ads.
                        AdInfo adInfo = new AdInfo();
                        adInfo.platform = "oppo";
                        adInfo.contentType = CONTENT_TYPE_HTML;
                        adInfo.content = adHtml;
                        adInfo.nativeAdData = nativeAdData;

                        String adContent = adInfo.content;
                        CbxNativeExpressAdView.this.removeAllViews();
                        CbxNativeExpressAdView.this.addView(mSwitcher);
                        if (adInfo.contentType == CONTENT_TYPE_HTML) {
                            adContent = "<!DOCTYPE html>\n" +
                                    "<html id=\"html\">\n" +
                                    "<head>\n" +
                                    "<meta charset=\"UTF-8\">\n" +
                                    "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n" +
                                    "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n" +
                                    "</head>\n" +
                                    "<body>"
                                    + adContent +
                                    "</body>\n" +
                                    "</html>";
                        }

                        if (mPrimaryAdWebView == null) {
                            mPrimaryAdWebView = new AdWebView(contextRef.get());
                            mWebViewClient.setAdInfo(adInfo);
                            mPrimaryAdWebView.setAd(adInfo);
                            mPrimaryAdWebView.getSettings().setSupportZoom(false);

                            mPrimaryAdWebView.setBackgroundColor(Color.TRANSPARENT);

                            mPrimaryAdWebView.setVerticalScrollBarEnabled(false);
                            mPrimaryAdWebView.setWebViewClient(mWebViewClient);
                            mPrimaryAdWebView.setWebChromeClient(new AdChromeClient());
                            mPrimaryAdWebView.loadDataWithBaseURL(null, adContent, "text/html", "UTF-8", null);
                            mPrimaryAdWebView.setBannerListener(new BannerInteriorListener() {
                                @Override
                                public void onADInteriorClose() {
                                    if(listener!=null)listener.onADClosed();
                                }
                                @Override
                                public void onADInteriorClicked() {
                                    if(listener!=null)listener.onADClicked();
                                }
                            });
                        } else {
                            if (mSecondaryAdWebView == null) {
                                mSecondaryAdWebView = new AdWebView(contextRef.get());
                                mSecondaryAdWebView.setBackgroundColor(Color.TRANSPARENT);
                                mSecondaryAdWebView.getSettings().setSupportZoom(false);
                            }
                            mWebViewClient.setAdInfo(adInfo);
                            mSecondaryAdWebView.setAd(adInfo);
                            mSecondaryAdWebView.setVerticalScrollBarEnabled(false);
                            mSecondaryAdWebView.setWebViewClient(mWebViewClient);
                            mSecondaryAdWebView.setWebChromeClient(new AdChromeClient());
                            mSecondaryAdWebView.loadDataWithBaseURL("", adContent, "text/html", "UTF-8", "");
                            mSecondaryAdWebView.setBannerListener(new BannerInteriorListener() {
                                @Override
                                public void onADInteriorClose() {
                                    if(listener!=null)listener.onADClosed();
                                }
                                @Override
                                public void onADInteriorClicked() {
                                    if(listener!=null)listener.onADClicked();
                                }
                            });
                        }
                        // Marks the native ad as loaded so onPageShown forwards the show to
                        // nativeAdData.
                        adLoaded = true;
                    } catch (Exception e) {
                        if(listener!=null)listener.onNoAD("ad data exception");
                    }
                break;
            }
        }
    };

    /**
     * Called from onPageShown. The switcher's child count serves as the state: 0 means the first
     * ad, 1 means a second ad has just loaded, 2 means both views are already attached.
     */
    private void showAdView() {
        try {
            switch (mSwitcher.getChildCount()) {
                case 0:
                    // The primary view is attached here, the first time its page reports shown.
                    mSwitcher.addView(mPrimaryAdWebView);
                    if (ExposureChecker.isExposed(self, 70, false)) {
                        if(listener!=null)listener.onADExposure();
                        reportUrls(mPrimaryAdWebView.adInfo.exposureUrls);
                    } else {
                        // Check the exposure again later
                        handler.sendEmptyMessageDelayed(HANDLE_SHOW_PRIMARY_AD_VIEW, 300);
                    }
                    break;
                case 1:
                    // Detaches the primary view from the shared client so that, from now on, only
                    // the secondary view's events reach the callback.
                    mPrimaryAdWebView.setWebViewClient(null);
                    // The secondary view is attached only once; later ads reuse it, which is why
                    // case 2 only switches.
                    if (mSecondaryAdWebView != null)
                        mSwitcher.addView(mSecondaryAdWebView);
                    mSwitcher.setDisplayedChild(mSwitcher.indexOfChild(mSecondaryAdWebView));
                    // Each displayed ad gets its own exposure check; a failed check hands off to
                    // the 300 ms retry message.
                    if (ExposureChecker.isExposed(self, 70, false)) {
                        if(listener!=null)listener.onADExposure();
                        reportUrls(mSecondaryAdWebView.adInfo.exposureUrls);
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLE_SHOW_SECONDARY_AD_VIEW, 300);
                    }
                    break;
                case 2:
                    mPrimaryAdWebView.setWebViewClient(null);
                    mSwitcher.setDisplayedChild(mSwitcher.indexOfChild(mSecondaryAdWebView));
                    if (ExposureChecker.isExposed(self, 70, false)) {
                        if(listener!=null)listener.onADExposure();
                        reportUrls(mSecondaryAdWebView.adInfo.exposureUrls);
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLE_SHOW_SECONDARY_AD_VIEW, 300);
                    }
                    break;
            }

        } catch (Throwable t) {
            // Any failure while attaching or switching is printed and otherwise ignored, so no
            // listener call results.
            t.printStackTrace();
        }
    }

    /**
     * Fires one GET per tracking URL; replies come back tagged ACTION_REPORT, and onResult and
     * onError ignore them. A null list throws inside the try and is only printed.
     */
    private void reportUrls(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                HttpClient.get(url, null, ACTION_REPORT, new ReportParser(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * requestAd reads visibility through this override, which returns the FrameLayout value
     * unchanged.
     */
    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Cancels the timeout and any exposure retries, drops the listener and the web views and
     * clears the context reference; any exception is swallowed.
     */
    public void destroy() {
        try {
            if(listener!=null){listener=null;}
            handler.removeCallbacksAndMessages(null);
            mSwitcher.removeAllViews();
            mPrimaryAdWebView = null;
            mSecondaryAdWebView = null;
            contextRef.clear();
        } catch (Exception e) {

        }
    }

//============ net interface ===========
    @Override
    public void onResult(Object result) {
        // A cleared or collected context ends the reply here, before the timeout message is
        // removed.
        Context context = contextRef.get();
        if (context == null) {
            if(listener!=null){listener.onNoAD("context == null");}
            return;
        }
        // Cancelling the timeout prevents a second onNoAD after the reply has been handled.
        handler.removeMessages(HANDLE_NO_AD);
        NetResponse response = (NetResponse) result;
        if (response.action == ACTION_AD_SOURCE) {
            AdInfo adInfo = (AdInfo) response.data;
            // Code 200 reports receipt and posts the AdInfo to the handler for loading. It is
            // shown only while a listener is still set, so after a timeout or destroy a successful
            // reply is dropped.
            if (adInfo.code == 200) {
                if (listener != null) {
                    if(listener!=null)listener.onADReceive();
                    handler.sendMessage(MessageFactory.obtain(HANDLE_SHOW_AD, adInfo));
                    return;
                }
            }else {
                // Any other code passes the server's message to onNoAD.
                String errMsg = adInfo.message;
                if(listener!=null){listener.onNoAD(errMsg);}
            }
        }
    }

    @Override
    public void onError(Object result) {
        // Only ad-fetch failures reach the listener; a failed tracking GET is silent.
        handler.removeMessages(HANDLE_NO_AD);
        NetResponse response = (NetResponse) result;
        if (response.action == ACTION_AD_SOURCE) {
            String errMsg = response.error.message;
            if(listener!=null){listener.onNoAD(errMsg);}
        }
    }
//============ net interface end ===========

    // Nested classes
    private class AdWebViewCallback implements WebViewCallback {
        /**
         * Fired by the shared web view client when a page is shown; this is what attaches the web
         * view to the switcher, through showAdView.
         */
        @Override
        public void onPageShown(WebView webView) {
            self.showAdView();
            // Reporting the show to the SDK needs both the loaded flag and the data, so HTTP ads
            // never trigger it.
            if (adLoaded && nativeAdData != null) {
                nativeAdData.onAdShow(webView);
            }
        }

        @Override
        public void onAdClicked() {
            if(listener!=null)listener.onADClicked();
        }
    }

    /**
     * Handles JavaScript dialogs and geolocation requests from the ad pages.
     */
    private class AdChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert appears as a native dialog while the JS result is confirmed at once, so
            // the page continues without waiting for the button; returning true tells the WebView
            // the alert was handled.
            AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
            builder.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        /**
         * Without a live context the request is denied with no prompt. Otherwise each dialog path,
         * cancel included, invokes the callback once with retain false, so the choice is not
         * remembered.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            Context context = contextRef.get();
            if (context == null) {
                callback.invoke(origin, false, false);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否允许获取您的位置信息?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Asks the NativeAd SDK for an ad with the model's id; a success hands the first item to the
     * handler as HANDLE_SHOW_NATIVE_AD.
     */
    private void loadOppoAd(Context context, AdModel adModel){
        try{
            INativeAdListener iNativeAdListener = new INativeAdListener() {
                @Override
                public void onAdSuccess(List<INativeAdData> nativeAdDatas) {
                    // An empty or null list produces no callback at all, neither receipt nor
                    // no-ad, and no timeout covers this path.
                    if (nativeAdDatas != null && nativeAdDatas.size() > 0) {
                        if(listener!=null){listener.onADReceive();}
                        nativeAdData = nativeAdDatas.get(0);
                        // Posting the message, instead of building the page here, moves the work
                        // onto the main-looper handler.
                        handler.sendEmptyMessage(HANDLE_SHOW_NATIVE_AD);
                    }
                }
                @Override
                public void onAdFailed(NativeAdError adError) {
                    // Failure reports include the SDK's code and message, while onAdError reports
                    // only the code.
                    if(listener!=null){
                        listener.onNoAD("request ad failed:"+adError.getCode()+"&&"+adError.getMsg());
                    }
                }

                @Override
                public void onAdError(NativeAdError adError, INativeAdData nativeAdData) {
                    if(listener!=null){listener.onNoAD("request ad error:"+adError.getCode());}
                }
            };
            NativeAd nativeAd = new NativeAd(context, adModel.getAdId(), iNativeAdListener);
            nativeAd.loadAd();
        }catch (Throwable t){
            t.printStackTrace();
            // Any exception or error from creating or starting the SDK load becomes a single
            // onNoAD.
            if(listener!=null){listener.onNoAD("load oppo error");}
        }
    }
}
