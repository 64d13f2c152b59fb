/*
 * Reads the ad bean from the intent and picks its cached video file, or else its video URL. It
 * plays the video in a full-screen layout built in code, with a countdown, a hidden close button
 * and a title bar. The bean's deal methods report start, half, view, click, end and verified play.
 * The static listener gets show, click, error, reward and close. The finished flag ties these
 * together: set once by completion or by an error, it stops the ticker, unlocks back and close,
 * and blocks a second reward or error report.
 */
package com.dranero.adcommon.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.RewardAdListener;

/**
 * Plays the own (SSP/DSP) video ad handed over in the "videoInfo" extra, full screen. The video
 * cannot be skipped: the close button appears when it ends (or fails). Its end grants the reward.
 * Events go to the static listener, which the ad object sets just before starting this screen.
 */
public class SdkRewardVideoActivity extends Activity {

    /**
     * Listener of the video being shown; one at a time.
     */
    public static RewardAdListener listener;

    /**
     * Platform id reported with the show, the one BasicAd reports before any network is chosen.
     */
    private static final int OWN_PLATFORM = 3;

    private AdNativeInfoBean videoInfo;
    private VideoView videoView;
    private TextView countView;
    private ImageView closeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * halfReported makes the half-play report fire only once. finished marks the end of playback,
     * whether it came from completion or from an error.
     */
    private boolean halfReported = false;
    private boolean finished = false;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (duration > 0) {
                // Shows whole seconds left, rounded down: a duration of 30000 and a position of
                // 12400 give 17.
                countView.setText(Math.max(0, (duration - position) / 1000) + "");
                // Comparing position * 2 avoids halving the duration. For a 30000 ms video, the
                // report fires at the first tick at or past 15000.
                if (!halfReported && position * 2 >= duration) {
                    halfReported = true;
                    videoInfo.dealPlayHalf();
                }
            }
            if (!finished) {
                // The ticker reschedules itself every second until playback ends, and onDestroy
                // also removes any tick still pending.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoInfo = (AdNativeInfoBean) getIntent().getSerializableExtra("videoInfo");
        String url = videoInfo == null ? null : videoInfo.getCacheVideoUrl();
        // Falls back to the remote video URL only when the bean exists but has no cached file.
        if (videoInfo != null && StringUtils.isEmpty(url)) {
            url = videoInfo.getAdVideoUrl();
        }
        // With no playable URL the screen closes at once and the listener gets -100. Since
        // videoView was never built, onDestroy sends no close.
        if (StringUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onAdError(-100, "对不起，没有收到广告");
            }
            finish();
            return;
        }
        // The ad object cleared the contexts to send the bean here; clicks need one again.
        videoInfo.setContext(this);
        if (videoInfo.getEmarNativeInfoDataImp() != null) {
            videoInfo.getEmarNativeInfoDataImp().setContext(this);
        }
        setContentView(buildView());

        // The listeners are attached before setVideoURI so that preparation, completion and errors
        // for this URI all reach them.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                videoInfo.dealVideoStart();
                // The ticker starts only once the player is prepared, when getDuration is known.
                handler.post(ticker);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoEnd();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (!finished) {
                    finished = true;
                    if (listener != null) {
                        listener.onAdError(what, "video play error " + what + "_" + extra);
                    }
                    closeView.setVisibility(View.VISIBLE);
                }
                // Returning true marks the error as handled, so VideoView does not also call the
                // completion listener and no reward is granted.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();

        // The show is reported right away, before the video has prepared.
        videoInfo.setShowView(videoView);
        videoInfo.dealViewShow(videoView);
        if (listener != null) {
            listener.onAdViewShow(OWN_PLATFORM);
        }
    }

    private View buildView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Taps on the video and taps on the bottom bar both go through onAdClick.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(v);
            }
        });

        int pad = dp(12);
        countView = new TextView(this);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countView.setBackgroundColor(0x7f000000);
        countView.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        countParams.setMargins(pad, pad, pad, pad);
        // FrameLayout draws later children on top, so the countdown, close button and bar sit over
        // the video.
        root.addView(countView, countParams);

        closeView = new ImageView(this);
        closeView.setImageResource(R.mipmap.emar_close);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.RIGHT);
        closeParams.setMargins(pad, pad, pad, pad);
        root.addView(closeView, closeParams);

        // Bottom bar with the ad's title and description; tapping it opens the ad.
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(0xcc000000);
        bar.setPadding(pad, pad, pad, pad);
        addText(bar, videoInfo.getAdTitle(), 16);
        addText(bar, videoInfo.getAdDescription(), 13);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(v);
            }
        });
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private void addText(LinearLayout bar, String text, int sp) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setMaxLines(2);
        bar.addView(textView);
    }

    private void onAdClick(View view) {
        // The play position is stored on the bean before the click is reported, so the click
        // carries the point in the video where it happened.
        videoInfo.setPlayTime(videoView.getCurrentPosition());
        if (listener != null) {
            listener.onAdViewClick();
        }
        videoInfo.dealClick(view);
    }

    private void onVideoEnd() {
        // A completion after an error, or a second completion, grants nothing.
        if (finished) {
            return;
        }
        finished = true;
        videoInfo.dealVideoEnd();
        videoInfo.dealVerifyPlay();
        // The reward is granted only here, after the end and the verified play have been reported
        // to the bean.
        if (listener != null) {
            listener.onRewardVerify(true, 0, "");
        }
        countView.setVisibility(View.GONE);
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Back leaves only once the video has ended.
     */
    @Override
    public void onBackPressed() {
        if (finished) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume touch the player only until it has finished, so an ended video is not
        // restarted when the screen comes back.
        if (videoView != null && !finished) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !finished) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(ticker);
        if (videoView != null) {
            videoView.stopPlayback();
            // Close is reported only when the player view was built, which means only after a URL
            // was found.
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }

    /**
     * Converts dp to pixels for this display, truncating the result: dp(28) on a density-3 screen
     * gives 84.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
