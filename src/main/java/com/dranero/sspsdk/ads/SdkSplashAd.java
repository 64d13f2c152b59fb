package com.dranero.sspsdk.ads;

import ssp.sdk.core.log.LogUtil2;
import ssp.sdk.core.net.error.RequestError;
import ssp.sdk.core.net.image.ImageLoader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;

/**
 * 开屏广告. The own SSP ad is the first item's image filling the container, with the "广告" mark and
 * the countdown/skip box; the countdown end or the skip button closes it.
 */
public class SdkSplashAd extends BasicAd {

    public SdkSplashAd(Context context, String adId, ViewGroup container) {
        super(context, adId, container, AdType.AD_TYPE_SPLASH);
    }

    /**
     * The ad counts as loaded and shown once its image is in place. A missing container, image URL
     * or image moves on to the next entry (from the default list, it ends the load as failed).
     */
    @Override
    protected void createView(final List<AdNativeInfoBean> nativeInfos) {
        final AdNativeInfoBean bean = nativeInfos == null || nativeInfos.isEmpty() ? null : nativeInfos.get(0);
        if (container == null || bean == null || StringUtils.isEmpty(bean.getAdImageUrl())) {
            renderFailed("splash container or image is empty");
            return;
        }
        final RelativeLayout layout = new RelativeLayout(context);
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addAdMark(layout, bean.getAdLogo());
        addTimeView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown waits while the user is on the landing page.
                isPauseTimer = true;
                bean.dealClick(v);
                dealOtherStatusReport(9, getCurrentPlatformInfo() + "dsp_onAdClick");
                if (adListener != null) {
                    adListener.onAdViewClick();
                }
            }
        });

        SdkManager.getInstance().getSdkImageLoader().load(bean.getAdImageUrl(), new ImageLoader.Listener() {
            @Override
            public void onErrorResponse(RequestError error) {
                LogUtil2.debug(TAG, "开屏图片加载失败：" + error);
                renderFailed("splash image error");
            }

            @Override
            public void onResponse(ImageLoader.Container response, boolean isImmediate) {
                // The loader may answer first without a bitmap, and the ad is shown only once.
                if (response.getBitmap() == null || layout.getParent() != null) {
                    return;
                }
                imageView.setImageBitmap(response.getBitmap());
                container.removeAllViews();
                container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bean.setShowView(layout);
                if (adListener != null) {
                    adListener.onDataLoadSuccess(nativeInfos);
                }
                setAdMarkVisible();
                bean.dealViewShow(layout);
                dealOtherStatusReport(8, getCurrentPlatformInfo() + "dsp_onAdShow");
                if (adListener != null) {
                    adListener.onAdViewShow();
                }
                startTimer();
            }
        });
    }

    private void renderFailed(String msg) {
        dealOtherStatusReport(7, getCurrentPlatformInfo() + "onAdLoad", "error code: errorMsg:" + msg);
        nextPlatform();
    }
}
