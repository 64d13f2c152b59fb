package com.tz.sdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.report.ReporterEngine;

import app.coral.h5.H5DownloadListener;

/**
 * The view a coral ad is shown in. setAdModel reports the impression; a tap anywhere in it (seen
 * in touch dispatch, so the app's own OnClickListener stays free) is the ad click, which opens the
 * ad's ShanHu H5 page.
 */
public class ADContainer extends FrameLayout {
    private CoralAD ad;
    private final GestureDetector tap = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            click();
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
