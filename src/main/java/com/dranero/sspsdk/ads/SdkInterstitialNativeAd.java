/*
 * Loads an interstitial and, for an own SSP item, builds a dialog and fetches its image with the
 * SDK image loader. The first callback that carries a bitmap sets ownDialog, ownBean and readyShow
 * together, reports success and shows the dialog at once, because autoShow starts true and this
 * class has no setter for it. showAd opens that dialog at most once per load, guarded by
 * readyShow; without an own dialog it passes the call to the network adapter. loadAd clears all
 * three fields so each load starts from nothing.
 */
package com.dranero.sspsdk.ads;

import ssp.sdk.core.log.LogUtil2;
import ssp.sdk.core.net.error.RequestError;
import ssp.sdk.core.net.image.ImageLoader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;

/**
 * 插屏广告. It shows itself as soon as it is loaded. The own SSP ad is the first item's image in a
 * centred full-screen dialog with the "广告" mark and a close button.
 */
public class SdkInterstitialNativeAd extends BasicAd {

    /**
     * Only read in this class, so every own ad shows itself as soon as its image arrives.
     */
    private boolean autoShow = true;
    /**
     * True from image arrival until the first show; setReadyShow(true) is the only way to allow
     * another show.
     */
    private boolean readyShow = false;
    /**
     * Non-null only after a bitmap arrived, and then it also selects the own path in showAd.
     */
    private Dialog ownDialog;
    private AdNativeInfoBean ownBean;

    public SdkInterstitialNativeAd(Context context, String adId) {
        super(context, adId, null, AdType.AD_TYPE_INTERSTITIAL);
    }

    @Override
    public void loadAd() {
        // Reset together so that a showAd after a new load cannot reopen the previous dialog.
        readyShow = false;
        ownDialog = null;
        ownBean = null;
        super.loadAd();
    }

    @Override
    protected void createView(final List<AdNativeInfoBean> nativeInfos) {
        final AdNativeInfoBean bean = nativeInfos == null || nativeInfos.isEmpty() ? null : nativeInfos.get(0);
        // The Dialog is built on this context, so a context that is not an Activity fails the
        // render like a missing image.
        if (!(context instanceof Activity) || bean == null || StringUtils.isEmpty(bean.getAdImageUrl())) {
            renderFailed("interstitial context or image is empty");
            return;
        }
        int[] size = adSize();
        // The theme fills the screen and is translucent; the ad itself takes the size from adSize,
        // centred.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Cancelable so the back key closes it; the cancel listener below reports that close.
        dialog.setCancelable(true);
        final RelativeLayout layout = new RelativeLayout(context);
        final ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to the computed size, so a different aspect ratio distorts it
        // instead of cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addAdMark(layout, bean.getAdLogo());
        addAdClose(layout, dialog);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.dealClick(v);
                // Status 9 records the click.
                dealOtherStatusReport(9, getCurrentPlatformInfo() + "dsp_onAdClick");
                if (adListener != null) {
                    adListener.onAdViewClick();
                }
            }
        });
        // Back key closes it too; the close button's own path already reports the close.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
        dialog.setContentView(layout, new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));

        SdkManager.getInstance().getSdkImageLoader().load(bean.getAdImageUrl(), new ImageLoader.Listener() {
            @Override
            public void onErrorResponse(RequestError error) {
                LogUtil2.debug(TAG, "插屏图片加载失败：" + error);
                renderFailed("interstitial image error");
            }

            @Override
            public void onResponse(ImageLoader.Container response, boolean isImmediate) {
                // The loader may answer first without a bitmap, and the ad is loaded only once.
                if (response.getBitmap() == null || ownDialog == dialog) {
                    return;
                }
                imageView.setImageBitmap(response.getBitmap());
                // The check above compares against this field, so a later callback for the same
                // load does nothing.
                ownDialog = dialog;
                ownBean = bean;
                readyShow = true;
                if (adListener != null) {
                    adListener.onDataLoadSuccess(nativeInfos);
                }
                if (autoShow) {
                    // The load context is used, which the check in createView made an Activity.
                    showAd((Activity) context);
                }
            }
        });
    }

    /**
     * Shows the loaded ad: the own dialog once, or the network ad through its adapter.
     */
    public void showAd(Activity activity) {
        if (ownDialog != null) {
            // readyShow is cleared before showing, so a second call while hidden does nothing
            // until a new load.
            if (!ownDialog.isShowing() && readyShow && activity != null && !activity.isFinishing()) {
                readyShow = false;
                ownDialog.show();
                setAdMarkVisible();
                // The impression is counted on the dialog's decor view; status 8 records the show.
                ownBean.dealViewShow(ownDialog.getWindow().getDecorView());
                dealOtherStatusReport(8, getCurrentPlatformInfo() + "dsp_onAdShow");
                if (adListener != null) {
                    adListener.onAdViewShow();
                }
            }
        } else if (adInterface != null) {
            adInterface.showAd(activity);
        }
    }

    /**
     * Width: the user config's, else the shorter screen side scaled like the GDT native
     * interstitial (80% of the slot's view scale). Height: the user config's, else from the slot's
     * width:height ratio, 16:9 when the slot has no width.
     */
    private int[] adSize() {
        AdPlaceConfigBean config = getAdPlaceConfig();
        // Example: view scale 1.0 gives 0.8; on a 1080x2340 screen the short side is 1080, so the
        // width is 864.
        float placeScale = config.getViewScale() > 0 ? config.getViewScale() * 0.8f : 1.0f;
        int realX = config.getAdWidth();
        int realY = config.getAdHeight();
        // If either slot dimension is missing, both fall back to 16:9 so the ratio never divides
        // by zero.
        if (realX <= 0 || realY <= 0) {
            realX = 16;
            realY = 9;
        }
        int shortSide = Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        // The short side caps the width: a view scale of 2 gives 1.6 x 1080 = 1728, cut back to
        // 1080.
        int width = Math.min((int) (shortSide * placeScale), shortSide);
        if (adPlaceUserConfig != null && adPlaceUserConfig.getAdWidth() > 0) {
            width = adPlaceUserConfig.getAdWidth();
        }
        // Integer division truncates; a 640x360 slot at width 864 gives 864 * 360 / 640 = 486. A
        // user width is combined with the slot ratio unless a user height is also set.
        int height = width * realY / realX;
        if (adPlaceUserConfig != null && adPlaceUserConfig.getAdHeight() > 0) {
            height = adPlaceUserConfig.getAdHeight();
        }
        return new int[]{width, height};
    }

    private void renderFailed(String msg) {
        dealOtherStatusReport(7, getCurrentPlatformInfo() + "onAdLoad", "error code: errorMsg:" + msg);
        // Status 7 records the failure, then the load moves on to the next entry.
        nextPlatform();
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    /**
     * Setting true lets showAd open the own dialog again, as long as it is not already showing.
     */
    public void setReadyShow(boolean readyShow) {
        this.readyShow = readyShow;
    }
}
