/*
 * Fetches one reward video from the ad server and plays it in a full-screen dialog, through a
 * single shared instance. init stores the context, place id and listener. requestRewardAd posts an
 * encoded request and keeps a valid video answer in loaded. showRewardVideoAd takes that answer
 * once and hands it to play, which builds the dialog and sends the exposure reports. The reward is
 * timed from the ad's declared duration or playback completion, whichever comes first. Network
 * answers arrive on the main thread through HttpClient, and the dialog callbacks run there too.
 */
package com.obvenix.cbxlib.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvenix.cbxlib.ad.config.AdConfig;
import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.net.NetResponse;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The cbx reward video (one shared instance). init names the place and the listener,
 * requestRewardAd asks the ad server for a video (onRewardVideoAdLoad or onError), and
 * showRewardVideoAd plays it full screen: onVideoPlayStart, onAdClicked on a tap, onVideoPlayEnd
 * once it has played its duration (the reward), then a close button; the page goes by itself
 * after END_CARD_MS and onPageDismiss follows.
 */
public class RewardVideoAd {

    /**
     * Action ids handed to HttpClient, which copies them into each NetResponse.
     */
    private static final int ACTION_REWARD_AD = 257;
    private static final int ACTION_REPORT = 261;
    /**
     * How long the close button stays up after the reward before the dialog dismisses itself.
     */
    private static final long END_CARD_MS = 3000;

    private static final RewardVideoAd INSTANCE = new RewardVideoAd();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String posId;
    private RewardAdInteractionListener listener;
    private AdInfo loaded;
    /**
     * Counts requests so that only the newest request's answer may fill loaded. An older answer
     * that comes back late still reports onRewardVideoAdLoad but leaves loaded alone.
     */
    private int requestSeq;

    private RewardVideoAd() {
    }

    public static RewardVideoAd getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String posId, RewardAdInteractionListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        // A video loaded under an earlier place or listener is dropped, so showRewardVideoAd needs
        // a new request first.
        this.loaded = null;
    }

    public void requestRewardAd() {
        loaded = null;
        final int seq = ++requestSeq;
        // Captured now, so answers go to the listener that was current when the request was made,
        // even if init runs again before they arrive.
        final RewardAdInteractionListener l = listener;
        NetResponse.ResponseListener answer = new NetResponse.ResponseListener() {
            @Override
            public void onResult(Object result) {
                AdInfo info = (AdInfo) ((NetResponse) result).data;
                // An answer counts as a video only with code 200, the video content type and
                // non-empty content. Anything else, including a null parse result, becomes onError
                // with the server's message or "no ad".
                if (info != null && info.code == 200 && info.contentType == AdInfo.CONTENT_TYPE_VIDEO
                        && !TextUtils.isEmpty(info.content)) {
                    if (seq == requestSeq) loaded = info;
                    if (l != null) l.onRewardVideoAdLoad();
                } else if (l != null) {
                    l.onError(info == null || TextUtils.isEmpty(info.message) ? "no ad" : info.message);
                }
            }

            @Override
            public void onError(Object result) {
                NetResponse.ErrorInfo error = ((NetResponse) result).error;
                if (l != null) l.onError(error != null ? error.message : "request failed");
            }
        };
        try {
            JSONObject request = new JSONObject();
            request.put(RequestKeys.AD_ID, posId);
            request.put(RequestKeys.AD_TYPE, "reward");
            request.put(RequestKeys.CLIENT_INFO, SdkEnv.clientInfo);
            @SuppressWarnings("deprecation")
            String params = RequestEncoder.encode(request.toString());
            // The body is the Base64 of the JSON text, sent as a string entity. The answer is
            // parsed into AdInfo and delivered to answer on the main thread.
            HttpClient.post(AdConfig.AD_URL, new StringEntity(params, "utf-8"), null, ACTION_REWARD_AD, new AdInfoParser(), answer);
        } catch (Exception e) {
            // A failure while building the request is posted rather than reported inline, so the
            // listener is still called later and on the main thread, as with network answers.
            if (l != null) main.post(new Runnable() {
                @Override
                public void run() {
                    l.onError("request error: " + e.getMessage());
                }
            });
        }
    }

    public boolean isAdEnable() {
        return loaded != null;
    }

    public void showRewardVideoAd(Activity activity) {
        if (loaded == null || activity == null || activity.isFinishing()) return;
        AdInfo info = loaded;
        // Clearing loaded first makes each answer playable once; a second call before a new
        // request returns at once.
        loaded = null;
        play(activity, info, listener);
    }

    private void play(Activity activity, final AdInfo info, final RewardAdInteractionListener l) {
        // Held in an array so the inner classes can set it; it lets only the first of completion,
        // the timer or a play error finish the video.
        final boolean[] ended = {false};
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        VideoView video = new VideoView(activity);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // A transparent view over the whole video takes every tap as an ad click; it is added
        // after the video so it lies on top.
        View tapLayer = new View(activity);
        tapLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) l.onAdClicked();
                if (!TextUtils.isEmpty(info.clickUrl)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.clickUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        root.addView(tapLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        // Hidden until the reward is earned, and the dialog is not cancelable until then, so the
        // page cannot be left early by back or close.
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        final Runnable end = new Runnable() {
            @Override
            public void run() {
                // Runs from the timer or from playback completion, whichever comes first. The
                // guard turns the second call into a no-op, and a dialog already dismissed gets no
                // reward.
                if (ended[0] || !dialog.isShowing()) return;
                ended[0] = true;
                if (l != null) l.onVideoPlayEnd();
                close.setVisibility(View.VISIBLE);
                dialog.setCancelable(true);
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) dialog.dismiss();
                    }
                }, END_CARD_MS);
            }
        };
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                end.run();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error after the reward is only swallowed. Before the reward it ends the video
                // with onVideoPlayError and dismisses the dialog, so onPageDismiss follows.
                if (!ended[0]) {
                    ended[0] = true;
                    if (l != null) l.onVideoPlayError("play error " + what + "/" + extra);
                    dialog.dismiss();
                }
                // Returning true marks the error handled, so the VideoView does not also call its
                // completion listener.
                return true;
            }
        });

        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Stops a pending reward after an early dismiss. The auto-dismiss task that end
                // posts is not removed, but it checks isShowing first.
                main.removeCallbacks(end);
                if (l != null) l.onPageDismiss();
            }
        });
        dialog.show();
        // The video URL goes through HttpClient.resolve, so it is fetched from the configured
        // server like the requests.
        video.setVideoURI(Uri.parse(HttpClient.resolve(info.content)));
        video.start();
        if (l != null) l.onVideoPlayStart();
        for (String url : info.exposureUrls) {
            HttpClient.get(url, null, ACTION_REPORT, new ReportParser(), null);
        }
        // Example: a duration of 15 posts end after 15000 ms; a duration of 0 or less still waits
        // 1000 ms.
        main.postDelayed(end, Math.max(1, info.duration) * 1000L);
    }
}
