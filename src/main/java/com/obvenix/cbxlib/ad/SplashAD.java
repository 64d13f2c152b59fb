/*
 * Requests a splash ad in its constructor and, if a usable answer beats the fetch timer, shows it
 * in the caller's container with a countdown skip label. The flag answered lets only the first of
 * the network answer, the error and the timeout report. dismissed stops clicks, countdown ticks
 * and exposure polling once the countdown, skip or the page's close call has ended the ad.
 * Exposure is polled every 300 ms until half of the frame is visible, then reported to the
 * listener and the ad's exposure URLs.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvenix.cbxlib.ad.config.AdConfig;
import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.net.NetResponse;
import com.obvenix.cbxlib.ad.util.ExposureChecker;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * A cbx splash ad, fetched and shown as soon as it is made. The server's HTML ad is shown in the
 * container with a "跳过 n" skip button: onADLoaded, onADPresent, onADExposure once half of it is
 * on screen, onADClick for a tap on a link of the page, onADDismissed after SPLASH_SECONDS or on
 * skip. No answer within fetchDelayMs, or an answer without an ad, gives onNoAD.
 */
public class SplashAD implements NetResponse.ResponseListener {

    private static final int ACTION_SPLASH_AD = 258;
    private static final int ACTION_REPORT = 261;
    private static final int SPLASH_SECONDS = 5;
    private static final int EXPOSURE_PERCENT = 50;

    private final Context context;
    private final ViewGroup container;
    private final String posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set by the first outcome; later answers and the timeout then return at once.
     */
    private boolean answered;
    private boolean exposed;
    private boolean dismissed;
    private FrameLayout adFrame;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Fires only when no answer came in time; the request itself keeps running and its
            // late answer is ignored.
            if (answered) return;
            answered = true;
            listener.onNoAD("fetch timeout");
        }
    };

    public SplashAD(Context context, ViewGroup container, String posId, SplashADListener listener, int fetchDelayMs) {
        this.context = context;
        this.container = container;
        this.posId = posId;
        this.listener = listener;
        // With no container the ad can never be shown, so no request is sent and onNoAD is posted.
        // answered then blocks any other outcome.
        if (container == null) {
            answered = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD("container is null");
                }
            });
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put(RequestKeys.AD_ID, posId);
            request.put(RequestKeys.AD_TYPE, "splash");
            request.put(RequestKeys.CLIENT_INFO, SdkEnv.clientInfo);
            @SuppressWarnings("deprecation")
            String params = RequestEncoder.encode(request.toString());
            HttpClient.post(AdConfig.AD_URL, new StringEntity(params, "utf-8"), null, ACTION_SPLASH_AD, new AdInfoParser(), this);
            // A fetchDelayMs of zero or less falls back to 3000 ms.
            main.postDelayed(timeout, fetchDelayMs > 0 ? fetchDelayMs : 3000);
        } catch (Exception e) {
            answered = true;
            // Posted rather than called inline, so the listener hears onNoAD after the constructor
            // has returned, as with the other outcomes.
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD("request error: " + e.getMessage());
                }
            });
        }
    }

    @Override
    public void onResult(Object result) {
        if (answered) return;
        answered = true;
        main.removeCallbacks(timeout);
        AdInfo info = (AdInfo) ((NetResponse) result).data;
        // Unlike the reward video, any content type is accepted here; page decides whether to wrap
        // it.
        if (info == null || info.code != 200 || TextUtils.isEmpty(info.content)) {
            listener.onNoAD(info == null || TextUtils.isEmpty(info.message) ? "no ad" : info.message);
            return;
        }
        show(info);
    }

    @Override
    public void onError(Object result) {
        if (answered) return;
        answered = true;
        main.removeCallbacks(timeout);
        NetResponse.ErrorInfo error = ((NetResponse) result).error;
        listener.onNoAD(error != null ? error.message : "request failed");
    }

    private void show(final AdInfo info) {
        listener.onADLoaded();
        adFrame = new FrameLayout(context);
        AdWebView web = new AdWebView(context);
        web.setAd(info);
        web.setBackgroundColor(Color.TRANSPARENT);
        web.setVerticalScrollBarEnabled(false);
        AdWebViewClient client = new AdWebViewClient(context);
        client.setAdInfo(info);
        // Link taps in the page open in the browser through the client and count as clicks only
        // while the ad is still showing.
        client.callback = new WebViewCallback() {
            @Override
            public void onPageShown(WebView webView) {
            }

            @Override
            public void onAdClicked() {
                if (!dismissed) listener.onADClick();
            }
        };
        web.setWebViewClient(client);
        web.setBannerListener(new BannerInteriorListener() {
            @Override
            public void onADInteriorClose() {
                // The page's own close call ends the ad the same way skip does.
                dismiss();
            }

            @Override
            public void onADInteriorClicked() {
                if (!dismissed) listener.onADClick();
            }
        });
        web.loadDataWithBaseURL(null, page(info), "text/html", "UTF-8", null);
        adFrame.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x66000000);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adFrame.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Whatever the container held is removed, so the ad frame is its only child.
        container.removeAllViews();
        container.addView(adFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();

        // Posts six ticks one second apart. The tick at 0 ms sets the label with 5, the next with
        // 4, and so on. The tick at 5000 ms has left = 0 and dismisses. Ticks are not removed on
        // skip, so each one checks dismissed first.
        for (int i = 0; i <= SPLASH_SECONDS; i++) {
            final int left = SPLASH_SECONDS - i;
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dismissed) return;
                    if (left == 0) dismiss();
                    else skip.setText("跳过 " + left);
                }
            }, i * 1000L);
        }
        checkExposure(info);
    }

    private void checkExposure(final AdInfo info) {
        if (dismissed || exposed) return;
        // Window focus is not required; only the shown state and the visible share of the frame
        // count.
        if (ExposureChecker.isExposed(adFrame, EXPOSURE_PERCENT, false)) {
            exposed = true;
            listener.onADExposure();
            for (String url : info.exposureUrls) {
                HttpClient.get(url, null, ACTION_REPORT, new ReportParser(), null);
            }
        } else {
            // Polls again in 300 ms; polling stops only on exposure or dismissal.
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkExposure(info);
                }
            }, 300);
        }
    }

    private void dismiss() {
        // Skip, the countdown and the page's close can each reach this, but only the first one
        // calls onADDismissed. The frame is not removed from the container here.
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }

    private static String page(AdInfo info) {
        // Only HTML content is wrapped in a full page with a non-scalable viewport and zero body
        // margin; other content is loaded as given.
        if (info.contentType != AdInfo.CONTENT_TYPE_HTML) return info.content;
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\" />\n"
                + "</head>\n<body style=\"margin:0\">" + info.content + "</body>\n</html>";
    }
}
