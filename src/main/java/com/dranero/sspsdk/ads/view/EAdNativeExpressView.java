/*
 * A FrameLayout that holds ad objects from several platform libraries (NativeExpressADView,
 * NativeExpressADData2, TTNativeExpressAd, KsFeedAd) or its own NativeExpressEmarView, and on
 * render() shows the first one set, checked in that order. Callers set the ad objects, BasicAd and
 * listeners through the setters before calling render(), which attaches per-platform callbacks.
 * Those callbacks forward clicks, exposures, closes and render results to the
 * EAdNativeExpressListener and report exposures and clicks to BasicAd. A render failure from
 * NativeExpressADData2 or TTNativeExpressAd calls BasicAd.nextPlatform(). The view also carries
 * caller data: a position, a render-fail string, a validity flag and a lazily created key-value
 * map.
 */
package com.dranero.sspsdk.ads.view;

import sdk.base.util.log.LogUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.sspsdk.ads.BasicAd;
import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.bean.EAdSize;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.callback.EAdNativeExpressMediaListener;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container view for express (template) native ads from the supported platforms.
 */
public class EAdNativeExpressView extends FrameLayout {
    private static final String TAG = "EAdNativeExpressView";
    /**
     * Used by render() only when none of the four platform ads is set; bindClickView,
     * isCustomNativeAd, reportPv and resumeAd act on it alone and do nothing when it is null.
     */
    private NativeExpressEmarView expressEmarView;
    /**
     * Receives the exposure and click reports from the render callbacks and is asked for the next
     * platform when TTNativeExpressAd or NativeExpressADData2 fail to render.
     */
    private BasicAd basicAd;
    /**
     * Stored for reference; it reaches an ad only through setAdSize, and only when a
     * NativeExpressADView is already set.
     */
    private EAdSize adSize;
    /**
     * A caller-set flag returned by isGDTAdVideo; render() does not read it.
     */
    private boolean isGdtVideo = false;
    /**
     * Starts true and stays so until setValidAd(false); nothing in this class changes it.
     */
    private boolean isValidAd = true;
    private String renderFailStr;

    private int position;
    /**
     * Null until the first saveValue call, so getSaveValue must handle a missing map.
     */
    private Map<String, Object> saveValue;
    /**
     * Every forwarding callback checks this for null, so render() also works when no listener was
     * set.
     */
    private EAdNativeExpressListener expressAdListener;

    /**
     * Read by the NativeExpressADView media callbacks at the moment each event arrives, not when
     * they are attached.
     */
    private EAdNativeExpressMediaListener listener;
    /**
     * render() checks these fields in the order gdtAdView, nativeExpressADData2,
     * ttNativeExpressAd, ksFeedAd, so if several are set only the first is shown.
     */
    private NativeExpressADView gdtAdView;
    private TTNativeExpressAd ttNativeExpressAd;
    private NativeExpressADData2 nativeExpressADData2;

    private KsFeedAd ksFeedAd;

    public EAdNativeExpressView(Context context) {
        super(context);
    }


    /**
     * Binds the given views as click areas of the self-rendered ad.
     *
     * @param view          container of the ad
     * @param clickViewList views that react to clicks
     */
    public void bindClickView(ViewGroup view, List<View> clickViewList) {
        // Click areas apply only to NativeExpressEmarView; for the platform ads the call has no
        // effect.
        if (expressEmarView != null) {
            expressEmarView.bindClickView(view, clickViewList);
        }
    }


    /**
     * Destroys the held ads.
     */
    public void destroy() {
        // KsFeedAd offers no release call.
        if (gdtAdView != null) gdtAdView.destroy();
        // Each non-null ad is destroyed on its own, so a view holding several ad types releases
        // all of them; KsFeedAd is not touched.
        if (nativeExpressADData2 != null) nativeExpressADData2.destroy();
        if (expressEmarView != null) expressEmarView.destroy();
        if (ttNativeExpressAd != null) ttNativeExpressAd.destroy();
    }

    public NativeExpressEmarView getExpressEmarView() {
        return expressEmarView;
    }

    public int getPosition() {
        return position;
    }

    public String getRenderFailStr() {
        return renderFailStr;
    }



    /**
     * Returns a value stored with {@link #saveValue(String, Object)}.
     *
     * @param key
     * @return the stored value, or null
     */
    public Object getSaveValue(String key) {
        // Returns null in three cases: no value was ever saved, the key is absent, or null was
        // stored for the key.
        Object result = null;
        if (saveValue != null) {
            result = saveValue.get(key);
        }
        return result;
    }

    public boolean isCustomNativeAd() {
        // False when no NativeExpressEmarView is set, whatever platform ad is held.
        boolean result = false;
        if (expressEmarView != null) {
            result = expressEmarView.isCustomNative();
        }
        return result;
    }

    public boolean isGDTAdVideo() {
        return isGdtVideo;
    }

    public boolean isValidAd() {
        return isValidAd;
    }


    /**
     * Renders whichever platform's ad has been set, checked in a fixed order.
     */
    public void render() {

        LogUtils.debug(TAG, "======================准备render 图文魔板广告========================");
        // This branch adds the view before rendering and attaches no event callbacks here; video
        // events reach callers only through setMediaListener.
        if (gdtAdView != null) {
            this.setBackgroundColor(Color.rgb(255, 255, 255));
            // Clearing old children keeps a single ad inside the container when render() runs
            // again.
            if (this.getChildCount() > 0) this.removeAllViews();
            this.addView(gdtAdView);
            gdtAdView.render();
        } else if (nativeExpressADData2 != null) {

            // The express2 ad view is added to the container only when onRenderSuccess arrives,
            // not here.
            nativeExpressADData2.setAdEventListener(new AdEventListener() {
                @Override
                public void onAdClosed() {
                    if (expressAdListener != null)
                        expressAdListener.onADClosed(EAdNativeExpressView.this);
                }

                @Override
                public void onClick() {
                    if (expressAdListener != null) {
                        expressAdListener.onADClicked(EAdNativeExpressView.this);
                    }
                    if (basicAd != null) {
                        // Inside this anonymous listener, this is the listener object, so the
                        // reported id is the listener's hash, whereas the TT and Kuaishou branches
                        // report the ad view's hash.
                        basicAd.dealOtherStatusReportMoreAd(9, "onAdClick", "", this.hashCode() + "");
                    }
                }

                @Override
                public void onExposed() {
                    if (expressAdListener != null)
                        expressAdListener.onADExposure(EAdNativeExpressView.this);
                    if (basicAd != null) {
                        basicAd.dealOtherStatusReportMoreAd(8, "onAdShow", "", this.hashCode() + "");
                    }
                }

                @Override
                public void onRenderFail() {
                    if (expressAdListener != null)
                        expressAdListener.onRenderFail(EAdNativeExpressView.this);
                    // After telling the listener, control goes back to BasicAd so it can try the
                    // next platform.
                    basicAd.nextPlatform();
                }

                @Override
                public void onRenderSuccess() {

                    // On success the express2 ad view replaces any earlier child, filling the
                    // container and centered.
                    EAdNativeExpressView.this.setBackgroundColor(Color.rgb(255, 255, 255));
                    if (EAdNativeExpressView.this.getChildCount() > 0)
                        EAdNativeExpressView.this.removeAllViews();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    EAdNativeExpressView.this.addView(nativeExpressADData2.getAdView(), layoutParams);
                    // The listener hears of success only after the ad view is attached, so it can
                    // measure or show the container right away.
                    if (expressAdListener != null)
                        expressAdListener.onRenderSuccess(EAdNativeExpressView.this);
                }
            });
            nativeExpressADData2.render();
        } else if (ttNativeExpressAd != null) {
            // Callbacks must be attached before ttNativeExpressAd.render() below, or the render
            // result would go unhandled.
            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (expressAdListener != null)
                        expressAdListener.onADClicked(EAdNativeExpressView.this);
                    if (basicAd != null) {
                        // The id sent with the report is the hash of the clicked ad view passed in
                        // by the callback.
                        basicAd.dealOtherStatusReportMoreAd(9, "onAdClick", "", view.hashCode() + "");
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    LogUtils.debug(TAG, "TT 广告 ===========onAdShow（）=============== ");
                    if (expressAdListener != null)
                        expressAdListener.onADExposure(EAdNativeExpressView.this);
                    if (basicAd != null) {
                        basicAd.dealOtherStatusReportMoreAd(8, "onAdShow", "", view.hashCode() + "");
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    LogUtils.debug(TAG, "TT 广告 ===============onRenderFail（）================= s:" + msg + " i:" + code);
                    if (expressAdListener != null)
                        expressAdListener.onRenderFail(EAdNativeExpressView.this);
                    // Same fallback as the express2 branch: the listener is told first, then
                    // BasicAd moves on to the next platform.
                    basicAd.nextPlatform();
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    LogUtils.debug(TAG, "TT 广告 =============onRenderSuccess（）=================== ");
                    // Unlike the express2 branch, the listener is notified here before the
                    // rendered view is added to the container.
                    if (expressAdListener != null)
                        expressAdListener.onRenderSuccess(EAdNativeExpressView.this);
                    EAdNativeExpressView.this.setBackgroundColor(Color.rgb(255, 255, 255));
                    if (EAdNativeExpressView.this.getChildCount() > 0)
                        EAdNativeExpressView.this.removeAllViews();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    // The view handed to the callback is the rendered ad; it is added centered and
                    // matching the container in both dimensions.
                    EAdNativeExpressView.this.addView(view, layoutParams);
                }
            });
            LogUtils.debug(TAG, "tt 广告准备调用========================render======================方法");
            ttNativeExpressAd.render();
        } else if (ksFeedAd != null) {
            // KsFeedAd returns a ready view at once, so this branch has no render call and no
            // failure path; success is reported as soon as the view is added.
            View view = ksFeedAd.getFeedView(getContext());
            // Before layout the logged width and height are normally 0, since the view has not
            // been measured yet.
            LogUtils.debug(TAG, "快手信息流的render  viewW:" + view.getWidth() + "  viewH:" + view.getHeight());
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

                @Override
                public void onAdShow() {
                    if (expressAdListener != null)
                        expressAdListener.onADExposure(EAdNativeExpressView.this);
                    if (basicAd != null) {
                        basicAd.dealOtherStatusReportMoreAd(8, "onAdShow", "", view.hashCode() + "");
                    }
                }

                @Override
                public void onDislikeClicked() {
                    // Disliking removes only the feed view, leaving the container empty, and then
                    // reports a close.
                    EAdNativeExpressView.this.removeView(view);
                    if (expressAdListener != null)
                        expressAdListener.onADClosed(EAdNativeExpressView.this);
                }

                @Override
                public void onAdClicked() {
                    if (expressAdListener != null)
                        expressAdListener.onADClicked(EAdNativeExpressView.this);
                    if (basicAd != null) {
                        basicAd.dealOtherStatusReportMoreAd(9, "onAdClick", "", view.hashCode() + "");
                    }
                }
            });
            if (this.getChildCount() > 0) {
                removeAllViews();
            }
            // Full width, wrap-content height, so the feed view sets the vertical size instead of
            // filling the parent as the other branches do.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(view, layoutParams);
            // Reported synchronously within render(), so the caller's onRenderSuccess runs before
            // render() returns.
            if (expressAdListener != null)
                expressAdListener.onRenderSuccess(this);
        } else {

            // Fallback path: when no ad of any kind is set, render() changes nothing in the
            // container.
            if (expressEmarView != null) {
                expressEmarView.render();
                // The NativeExpressEmarView is rendered before it is attached, unlike the
                // NativeExpressADView branch, which attaches first.
                if (this.getChildCount() > 0) this.removeAllViews();
                this.addView(expressEmarView);
            }
        }

    }

    public void reportPv() {
        // Exposure reporting here covers only NativeExpressEmarView; the platform ads report
        // exposure through their render callbacks.
        if (expressEmarView != null) {
            expressEmarView.reportShow();
        }
    }


    public void resumeAd() {
        if (expressEmarView != null) {
            expressEmarView.resumeAd();
        }
    }

    /**
     * Stores a custom value on this view.
     *
     * @param key
     * @param value
     */
    public void saveValue(String key, Object value) {
        // The map is created on first use; saving the same key again overwrites the earlier value.
        if (saveValue == null) {
            saveValue = new HashMap<>();
        }
        saveValue.put(key, value);
    }


    /**
     * Sets the ad size.
     *
     * @param adSize size applied to the GDT ad view, if one is set
     */
    public void setAdSize(EAdSize adSize) {
        // The size is stored even when no NativeExpressADView is set, and setGdtAdView does not
        // read it later, so call this after setGdtAdView for the size to take effect.
        this.adSize = adSize;
        if (gdtAdView != null) {
            // Width and height are passed through unchanged, e.g. an EAdSize of 340 by 0 becomes
            // ADSize(340, 0).
            ADSize size = new ADSize(adSize.getWidth(), adSize.getHeight());
            gdtAdView.setAdSize(size);
        }
    }

    public void setBasicAd(BasicAd basicAd) {
        this.basicAd = basicAd;
    }

    public void setExpressEmarListener(EAdNativeExpressListener expressAdListener) {
        this.expressAdListener = expressAdListener;
    }

    public void setExpressEmarView(NativeExpressEmarView expressEmarView) {
        this.expressEmarView = expressEmarView;
    }

    public void setGdtAdVideo(boolean gdtAdVideo) {
        isGdtVideo = gdtAdVideo;
    }

    public void setGdtAdView(NativeExpressADView adViewGdt) {
        // A previously held NativeExpressADView is destroyed before being replaced, so only one is
        // alive per container.
        if (gdtAdView != null) gdtAdView.destroy();
        this.gdtAdView = adViewGdt;
    }

    public void setKsFeedAd(KsFeedAd ksFeedAd) {
        this.ksFeedAd = ksFeedAd;
    }

    /**
     * Sets the video ad listener.
     */
    public void setMediaListener(EAdNativeExpressMediaListener listener) {
        this.listener = listener;
        // Callbacks are wired only when a NativeExpressADView is already set, so call setGdtAdView
        // first; the other platforms get no media events from here.
        if (listener != null) {
            if (gdtAdView != null) {
                gdtAdView.setMediaListener(new NativeExpressMediaListener() {

                    @Override
                    public void onVideoCached(NativeExpressADView view) {
                    }

                    @Override
                    public void onVideoComplete(NativeExpressADView adView) {
                        EAdNativeExpressView.this.listener.onVideoComplete(EAdNativeExpressView.this);
                    }

                    @Override
                    public void onVideoError(NativeExpressADView adView, AdError error) {
                        // The platform error is converted to EAdError, keeping its code and
                        // message.
                        EAdError eAdError = new EAdError(error.getErrorCode(), error.getErrorMsg());
                        EAdNativeExpressView.this.listener.onVideoError(EAdNativeExpressView.this, eAdError);
                    }

                    @Override
                    public void onVideoInit(NativeExpressADView adView) {
                        EAdNativeExpressView.this.listener.onVideoInit(EAdNativeExpressView.this);
                    }

                    @Override
                    public void onVideoLoading(NativeExpressADView adView) {
                        EAdNativeExpressView.this.listener.onVideoLoading(EAdNativeExpressView.this);
                    }

                    @Override
                    public void onVideoPageClose(NativeExpressADView adView) {
                        EAdNativeExpressView.this.listener.onVideoPageClose(EAdNativeExpressView.this);
                    }

                    @Override
                    public void onVideoPageOpen(NativeExpressADView adView) {
                        EAdNativeExpressView.this.listener.onVideoPageOpen(EAdNativeExpressView.this);
                    }

                    @Override
                    public void onVideoPause(NativeExpressADView adView) {
                        EAdNativeExpressView.this.listener.onVideoPause(EAdNativeExpressView.this);
                    }

                    @Override
                    public void onVideoReady(NativeExpressADView adView, long videoDuration) {
                        // The duration reported by the platform is forwarded without conversion.
                        EAdNativeExpressView.this.listener.onVideoReady(EAdNativeExpressView.this, videoDuration);
                    }

                    @Override
                    public void onVideoStart(NativeExpressADView adView) {
                        EAdNativeExpressView.this.listener.onVideoStart(EAdNativeExpressView.this);
                    }

                });

            }

        }
    }

    public void setNativeExpressADData2(NativeExpressADData2 nativeExpressADData2) {
        // release the previously held ad, not the one being set
        if (this.nativeExpressADData2 != null) this.nativeExpressADData2.destroy();
        this.nativeExpressADData2 = nativeExpressADData2;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRenderFailStr(String renderFailStr) {
        this.renderFailStr = renderFailStr;
    }

    public void setTTAd(TTNativeExpressAd ttNativeExpressAd) {
        // Unlike setGdtAdView and setNativeExpressADData2, the setters for TTNativeExpressAd and
        // KsFeedAd replace the field without destroying the previous ad.
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    public void setValidAd(boolean validAd) {
        // A plain caller-set flag; render() shows the ad whatever its value.
        isValidAd = validAd;
    }
}
