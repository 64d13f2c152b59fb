/*
 * Keeps the current reporter engine in a static volatile field. start() replaces it with one that
 * carries the media, device and test flag, but only when the media has an id, key and secret.
 * get() returns whichever engine is current. onAdEvent writes the event, ad, media and device to
 * the detail log, and does nothing on the inactive engine.
 */
package com.tz.sdk.core.report;

import android.content.Context;
import android.text.TextUtils;

import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.device.DeviceBase;
import com.tz.sdk.core.media.MediaBase;
import com.tz.sdk.core.utils.LogUtil;

import sdk.internal.core.base.report.ReporterResult;

/**
 * Reports ad events for the media and device. get() is never null: before start (or with
 * reporting off) it is an inactive engine that drops the events.
 */
public final class ReporterEngine {
    /**
     * The starting engine has no media, so its onAdEvent writes nothing.
     */
    private static volatile ReporterEngine engine = new ReporterEngine(null, null, false);

    public final MediaBase media;
    public final DeviceBase device;
    public final boolean forTest;

    private ReporterEngine(MediaBase media, DeviceBase device, boolean forTest) {
        this.media = media;
        this.device = device;
        this.forTest = forTest;
    }

    public static synchronized ReporterResult start(Context context, MediaBase media, DeviceBase device, boolean forTest) {
        if (media == null || TextUtils.isEmpty(media.getMediaId()) || TextUtils.isEmpty(media.getTzKey())
                || TextUtils.isEmpty(media.getTzSecret())) {
            // On failure the engine already in place is kept.
            return ReporterResult.REPORTER_FAILED;
        }
        engine = new ReporterEngine(media, device, forTest);
        return ReporterResult.REPORTER_OK;
    }

    public static ReporterEngine get() {
        return engine;
    }

    public void onAdEvent(ADEvent event, CoralAD ad) {
        if (media != null) {
            LogUtil.debug("TZSDK_ReporterEngine_onAdEvent", event + " " + ad + " " + media + " " + device, true);
        }
    }
}
