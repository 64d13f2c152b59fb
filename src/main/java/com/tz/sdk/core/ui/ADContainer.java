package com.tz.sdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.report.ReporterEngine;

import app.coral.h5.H5DownloadListener;

/**
 * The view a coral ad is shown in. setAdModel reports the impression; a tap in it (seen in touch
 * dispatch) is the ad click, which opens the ad's ShanHu H5 page, unless it lands on a child with
 * an OnClickListener of the app's own: that tap is the app's.
 */
public class ADContainer extends FrameLayout {
    private CoralAD ad;
    private final GestureDetector tap = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!onOwnClickView(e)) {
                click();
            }
            return false;
        }
    });

    public ADContainer(Context context) {
        super(context);
    }

    public ADContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdModel(CoralAD ad) {
        this.ad = ad;
        CoralADListener listener = listener();
        if (listener == null || listener.onAdShow(ad)) {
            ReporterEngine.get().onAdEvent(ADEvent.Show, ad);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tap.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private boolean onOwnClickView(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.hasOnClickListeners() && e.getX() >= child.getLeft() && e.getX() < child.getRight()
                    && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                return true;
            }
        }
        return false;
    }

    private void click() {
        if (ad == null) {
            return;
        }
        CoralADListener listener = listener();
        ReporterEngine.get().onAdEvent(ADEvent.Click, ad);
        if (listener == null || listener.onAdClicked(ad)) {
            ShanHuAD.openAd(ad.getAdMetaInfo(), ad.getBrowserListener());
        }
    }

    private CoralADListener listener() {
        H5DownloadListener h5 = ad == null ? null : ad.getBrowserListener();
        return h5 == null || h5.listenerRef == null ? null : h5.listenerRef.get();
    }
}
