/*
 * Renders one native express ad from an AdNativeInfoBean into this RelativeLayout and reports
 * render, click and exposure events to an EAdNativeExpressListener. render() first looks for ad
 * objects on the bean (getTtFeedAd, getKsNativeAd, getNativeUnifiedADData) and hands them to
 * downVideo or gdtView. Otherwise it inflates a template chosen by AdLayoutType, fills in text,
 * loads images and puts click and touch listeners on the whole view. The first loaded image
 * reports render success and starts pvCount, a timer that polls visibility every half second to
 * report exposure. The listener and place config are read while render() runs, so set them first;
 * bindClickView, resumeAd and destroy are called by the host afterwards.
 */
package com.dranero.sspsdk.ads.view;

import ssp.sdk.core.log.LogUtil2;
import ssp.sdk.core.net.error.RequestError;
import ssp.sdk.core.net.image.ImageLoader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.ads.info.AdLayoutType;
import com.dranero.adcommon.bean.AdEventBean;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.sdk.SdkManager;
import com.qq.e.ads.nativ.MediaView;

import java.util.List;

/**
 * Most state is per-render flags shared between the image callbacks, the PV timer and the public
 * reporting methods.
 */
public class NativeExpressEmarView extends RelativeLayout {

    protected final String TAG = NativeExpressEmarView.class.getSimpleName();

    private Context context;

    /**
     * Only used by render()'s switch, and only when the bean carries none of the objects that
     * render() checks first.
     */
    private AdLayoutType layoutType; //渲染视图的类型

    private AdNativeInfoBean adNativeInfoBean; //数据类

    /**
     * Every listener callback receives this object, not this layout. Render failures also write
     * their message onto it with setRenderFailStr.
     */
    private EAdNativeExpressView eAdNativeExpressView;

    private EAdNativeExpressListener adListener;

    private AdEventBean adEventBean; //事件上报

    /**
     * Assigned in bindClickView. Each view in it gets the same click and touch handling that
     * render() gives this whole layout.
     */
    private List<View> viewList; //外部自定义的View集合

    private String adId; //广告ID

    private AdPlaceConfigBean adPlaceConfigBean; //广告位配置

    /**
     * render() resets this to false. It then guards onRenderSuccess, so image callbacks report
     * success at most once per render.
     */
    private Boolean isReportLoadSuccess = false; //是否上报过加载成功

    /**
     * render() resets this to false. It then ensures pvCount is started at most once per render,
     * whichever image or wordAd gets there first.
     */
    private Boolean isReportPv = false; //是否上报过pv

    /**
     * render() never resets this, so fillUrlToImageView reports a render failure at most once for
     * the life of this view.
     */
    private Boolean isReportRender = false; //是否上报过渲染失败

    /**
     * Set only by destroy(). The PV timer checks it on each tick and stops counting this view as
     * shown.
     */
    private boolean isDestroy = false;

    /**
     * pvCount cancels the previous timer before it creates a new one, so at most one timer runs
     * per view.
     */
    private CountDownTimer countDownTimer; //自有广告的PV定时器

    /**
     * Shared by the PV timer and reportShow(). Once true, neither of them reports exposure again,
     * and nothing resets it.
     */
    private boolean dspReportShow = false; //是否已上报展现

    /**
     * The express view and bean must be non-null, because both are used right away. The listener,
     * config and id come later through setters.
     */
    public NativeExpressEmarView(@NonNull Context context, @NonNull AdLayoutType layoutType, AdNativeInfoBean adNativeInfoBean, EAdNativeExpressView eAdNativeExpressView) {
        super(context);
        this.context = context;
        this.layoutType = layoutType;
        this.adNativeInfoBean = adNativeInfoBean;
        this.eAdNativeExpressView = eAdNativeExpressView;
        // The tag starts as the bean. The touch listeners replace it with the AdEventBean on
        // ACTION_UP.
        eAdNativeExpressView.setTag(adNativeInfoBean);
        // Created up front so touch coordinates have a target. The touch listeners also recreate
        // it if it is ever null.
        adEventBean = new AdEventBean();
    }

    /**
     * 渲染单图标题广告
     */
    private void oneBigImageWithTopTitle() {
        // Inflating with this as root attaches the layout and returns this layout itself. So
        // findViewById searches the whole tree, including layouts added by earlier renders.
        View view = LayoutInflater.from(context).inflate(R.layout.view_one_image_layout_with_top_title, this);
        TextView tv_view_oneImageWithTopTitle_des = view.findViewById(R.id.tv_view_oneImageWithTopTitle_des);
        TextView tv_view_oneImageWithTopTitle_title = view.findViewById(R.id.tv_view_oneImageWithTopTitle_title);
        ImageView img_adLog = view.findViewById(R.id.iv_view_oneImageWithTopTitle_adLogo);
        // The logo shows only when the bean has a bitmap for it. Otherwise it is removed from
        // layout with GONE.
        if (adNativeInfoBean.getAdLogBtimp() != null) {
            img_adLog.setVisibility(VISIBLE);
            img_adLog.setImageBitmap(adNativeInfoBean.getAdLogBtimp());
        } else {
            img_adLog.setVisibility(GONE);
        }
        if (!StringUtils.isEmpty(adNativeInfoBean.getAdTitle())) {
            tv_view_oneImageWithTopTitle_title.setVisibility(VISIBLE);
            tv_view_oneImageWithTopTitle_title.setText(adNativeInfoBean.getAdTitle());
        } else {
            tv_view_oneImageWithTopTitle_title.setVisibility(GONE);
        }
        ImageView imageView = view.findViewById(R.id.iv_view_oneImageWithTopTitle);
        ViewGroup flContainer = view.findViewById(R.id.fl_view_oneImageWithTopTitle_videoContainer);
        // If the getTtFeedAd object supplies a view, that view replaces the static image in the
        // video container. Otherwise the container is hidden and the image URL is loaded.
        if (adNativeInfoBean.getTtFeedAd() != null && adNativeInfoBean.getTtFeedAd().getAdView() != null) {
            imageView.setVisibility(GONE);
            fillAdVideoToView(tv_view_oneImageWithTopTitle_des, flContainer, adNativeInfoBean);
        } else {
            flContainer.setVisibility(GONE);
            fillAdInfoToView(tv_view_oneImageWithTopTitle_des, imageView, adNativeInfoBean);
        }
    }

    /**
     * 右图文字广告
     */
    private void rightImage() {
        // Because inflate attaches to this, view here is this layout. Hiding it on close hides the
        // whole ad.
        View view = LayoutInflater.from(context).inflate(R.layout.view_right_image_layout, this);
        TextView tv_view_rightImage_des = view.findViewById(R.id.tv_view_rightImage_des);
        ImageView imageView = view.findViewById(R.id.iv_view_rightImage);
        ImageView imageView_close = view.findViewById(R.id.iv_emarAdClose);
        // Without a place config, the close button keeps the visibility from its layout file and
        // has no click handler.
        if (adPlaceConfigBean != null) {
            if (adPlaceConfigBean.getShowCloseView() > 0) {
                imageView_close.setVisibility(VISIBLE);
                imageView_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told before the view hides. The ad stays attached, so
                        // the host decides whether to remove it.
                        if (adListener != null) {
                            adListener.onADClosed(eAdNativeExpressView);
                        }
                        //移除
                        view.setVisibility(GONE);
                    }
                });
            } else {
                imageView_close.setVisibility(GONE);
            }
            // Width and height are multiplied by the scale and truncated to int. For example, 25
            // px at scale 1.5 gives 37.5, stored as 37.
            if (adPlaceConfigBean.getCloseViewScale() > 0) {
                ViewGroup.LayoutParams layoutParams = imageView_close.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int) (layoutParams.width * adPlaceConfigBean.getCloseViewScale());
                    layoutParams.height = (int) (layoutParams.height * adPlaceConfigBean.getCloseViewScale());
                    imageView_close.setLayoutParams(layoutParams);
                }
            }
        }
        fillAdInfoToView(tv_view_rightImage_des, imageView, adNativeInfoBean);
    }


    /**
     * 三小图文广告
     */
    private void threeImage() {
        // Text falls back from description to title, then to an empty string. Three image slots
        // are then filled from getMoreUrls().
        View view = LayoutInflater.from(context).inflate(R.layout.view_three_image_layout, this);
        TextView tv_view_threeImage_des = view.findViewById(R.id.tv_view_threeImage_des);
        ImageView imageViewOne = view.findViewById(R.id.iv_view_threeOneImage);
        ImageView imageViewTwo = view.findViewById(R.id.iv_view_threeTwoImage);
        ImageView imageViewThree = view.findViewById(R.id.iv_view_threeThreeImage);
        String adDes = "";
        if (!StringUtils.isEmpty(adNativeInfoBean.getAdDescription())) {
            adDes = adNativeInfoBean.getAdDescription();
        } else if (!StringUtils.isEmpty(adNativeInfoBean.getAdTitle())) {
            adDes = adNativeInfoBean.getAdTitle();
        }
        tv_view_threeImage_des.setText(adDes);
        // Pads the URL list to three entries by appending copies, so all three slots get an image.
        // ["a"] becomes ["a","a","a"], and ["a","b"] becomes ["a","b","b"]. The list returned by
        // getMoreUrls() grows in place. An empty or null list loads nothing, so this template
        // never reports render success.
        if (adNativeInfoBean.getMoreUrls() != null && !adNativeInfoBean.getMoreUrls().isEmpty()) {
            if (adNativeInfoBean.getMoreUrls().size() == 1) {
                String adUrlOne = adNativeInfoBean.getMoreUrls().get(0);
                adNativeInfoBean.getMoreUrls().add(adUrlOne);
                adNativeInfoBean.getMoreUrls().add(adUrlOne);
            } else if (adNativeInfoBean.getMoreUrls().size() == 2) {
                String adUrlOne = adNativeInfoBean.getMoreUrls().get(1);
                adNativeInfoBean.getMoreUrls().add(adUrlOne);
            }
            // The three loads run independently. The first response reports render success and
            // starts pvCount; the first failure reports render failure.
            fillUrlToImageView(imageViewOne, adNativeInfoBean.getMoreUrls().get(0), adNativeInfoBean);
            fillUrlToImageView(imageViewTwo, adNativeInfoBean.getMoreUrls().get(1), adNativeInfoBean);
            fillUrlToImageView(imageViewThree, adNativeInfoBean.getMoreUrls().get(2), adNativeInfoBean);
        }
    }


    /**
     * 带有logo的三小图广告
     */
    private void threeImageWithInLogo() {
        // Same flow as threeImage(), plus the close button handling from rightImage().
        View view = LayoutInflater.from(context).inflate(R.layout.view_three_image_with_in_logo_layout, this);
        TextView tv_view_threeImageWithInLogo_des = view.findViewById(R.id.tv_view_threeImageWithInLogo_des);
        ImageView imageViewOne = view.findViewById(R.id.iv_view_threeOneImage);
        ImageView imageViewTwo = view.findViewById(R.id.iv_view_threeTwoImage);
        ImageView imageViewThree = view.findViewById(R.id.iv_view_threeThreeImage);
        // The close button is configured exactly as in rightImage(). Clicking it hides this whole
        // layout after notifying the listener.
        ImageView imageView_close = view.findViewById(R.id.iv_emarAdClose);
        if (adPlaceConfigBean != null) {
            if (adPlaceConfigBean.getShowCloseView() > 0) {
                imageView_close.setVisibility(VISIBLE);
                imageView_close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onADClosed(eAdNativeExpressView);
                        }
                        //移除
                        view.setVisibility(GONE);
                    }
                });
            } else {
                imageView_close.setVisibility(GONE);
            }
            if (adPlaceConfigBean.getCloseViewScale() > 0) {
                ViewGroup.LayoutParams layoutParams = imageView_close.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int) (layoutParams.width * adPlaceConfigBean.getCloseViewScale());
                    layoutParams.height = (int) (layoutParams.height * adPlaceConfigBean.getCloseViewScale());
                    imageView_close.setLayoutParams(layoutParams);
                }
            }
        }
        String adDes = "";
        if (!StringUtils.isEmpty(adNativeInfoBean.getAdDescription())) {
            adDes = adNativeInfoBean.getAdDescription();
        } else if (!StringUtils.isEmpty(adNativeInfoBean.getAdTitle())) {
            adDes = adNativeInfoBean.getAdTitle();
        }
        tv_view_threeImageWithInLogo_des.setText(adDes);
        // Same padding as threeImage(). One URL fills all three slots, and two URLs repeat the
        // second one.
        if (adNativeInfoBean.getMoreUrls() != null && !adNativeInfoBean.getMoreUrls().isEmpty()) {
            if (adNativeInfoBean.getMoreUrls().size() == 1) {
                String adUrlOne = adNativeInfoBean.getMoreUrls().get(0);
                adNativeInfoBean.getMoreUrls().add(adUrlOne);
                adNativeInfoBean.getMoreUrls().add(adUrlOne);
            } else if (adNativeInfoBean.getMoreUrls().size() == 2) {
                String adUrlOne = adNativeInfoBean.getMoreUrls().get(1);
                adNativeInfoBean.getMoreUrls().add(adUrlOne);
            }
            fillUrlToImageView(imageViewOne, adNativeInfoBean.getMoreUrls().get(0), adNativeInfoBean);
            fillUrlToImageView(imageViewTwo, adNativeInfoBean.getMoreUrls().get(1), adNativeInfoBean);
            fillUrlToImageView(imageViewThree, adNativeInfoBean.getMoreUrls().get(2), adNativeInfoBean);
        }
    }


    /**
     * 上图文广告
     */
    private void topImage() {
        // Chooses the third-party video view over the image when getTtFeedAd supplies one, the
        // same as oneBigImage().
        View view = LayoutInflater.from(context).inflate(R.layout.view_top_image_layout, this);
        TextView tv_view_topImage_des = view.findViewById(R.id.tv_view_topImage_des);
        ImageView iv_view_topImage = view.findViewById(R.id.iv_view_topImage);
        ViewGroup fl_view_topImage_adContainerVideo = view.findViewById(R.id.fl_view_topImage_adContainerVideo);
        if (adNativeInfoBean.getTtFeedAd() != null && adNativeInfoBean.getTtFeedAd().getAdView() != null) {
            iv_view_topImage.setVisibility(GONE);
            fillAdVideoToView(tv_view_topImage_des, fl_view_topImage_adContainerVideo, adNativeInfoBean);
        } else {
            fl_view_topImage_adContainerVideo.setVisibility(GONE);
            fillAdInfoToView(tv_view_topImage_des, iv_view_topImage, adNativeInfoBean);
        }
    }


    /**
     * 下图文广告
     */
    private void downImage() {
        // Same choice as topImage(), using the layout with the media below the text.
        View view = LayoutInflater.from(context).inflate(R.layout.view_down_image_layout, this);
        TextView tv_view_downImage_des = view.findViewById(R.id.tv_view_downImage_des);
        ImageView iv_view_downImage = view.findViewById(R.id.iv_view_downImage);
        ViewGroup fl_view_downImage_video = view.findViewById(R.id.fl_view_downImage_video);
        if (adNativeInfoBean.getTtFeedAd() != null && adNativeInfoBean.getTtFeedAd().getAdView() != null) {
            iv_view_downImage.setVisibility(GONE);
            fillAdVideoToView(tv_view_downImage_des, fl_view_downImage_video, adNativeInfoBean);
        } else {
            fl_view_downImage_video.setVisibility(GONE);
            fillAdInfoToView(tv_view_downImage_des, iv_view_downImage, adNativeInfoBean);
        }
    }


    /**
     * 左图文广告
     */
    private void leftImage() {
        // This template has no video container, so it always loads the static image.
        View view = LayoutInflater.from(context).inflate(R.layout.view_left_image_layout, this);
        TextView tv_view_leftImage_des = view.findViewById(R.id.tv_view_leftImage_des);
        ImageView imageView = view.findViewById(R.id.iv_view_leftImage);
        fillAdInfoToView(tv_view_leftImage_des, imageView, adNativeInfoBean);
    }

    /**
     * 大图文广告
     */
    private void oneBigImage() {
        // Hides whichever of the image and video container is not used, so the layout keeps only
        // one media area.
        View view = LayoutInflater.from(context).inflate(R.layout.view_one_image_layout, this);
        TextView tv_view_oneImage_des = view.findViewById(R.id.tv_view_oneImage_des);
        ImageView imageView = view.findViewById(R.id.iv_view_oneImage);
        ViewGroup flContainer = view.findViewById(R.id.fl_view_oneImage_videoContainer);
        if (adNativeInfoBean.getTtFeedAd() != null && adNativeInfoBean.getTtFeedAd().getAdView() != null) {
            imageView.setVisibility(GONE);
            fillAdVideoToView(tv_view_oneImage_des, flContainer, adNativeInfoBean);
        } else {
            flContainer.setVisibility(GONE);
            fillAdInfoToView(tv_view_oneImage_des, imageView, adNativeInfoBean);
        }
    }

    /**
     * 设置广告信息到上去
     */
    private void fillAdInfoToView(TextView desTextView, ImageView imageView, AdNativeInfoBean adNativeInfoBean) {
        // The description wins over the title. If both are empty, the text is cleared to an empty
        // string.
        String adDes = "";
        if (!StringUtils.isEmpty(adNativeInfoBean.getAdDescription())) {
            adDes = adNativeInfoBean.getAdDescription();
        } else if (!StringUtils.isEmpty(adNativeInfoBean.getAdTitle())) {
            adDes = adNativeInfoBean.getAdTitle();
        }
        desTextView.setText(adDes);

        //加载图片
        if (StringUtils.isEmpty(adNativeInfoBean.getAdImageUrl())) {
            return;
        }
        // The load is asynchronous, so render() returns before either callback runs.
        SdkManager.getInstance().getSdkImageLoader().load(adNativeInfoBean.getAdImageUrl(), new ImageLoader.Listener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Unlike fillUrlToImageView, this failure is not guarded by isReportRender. Each
                // failed load reports onRenderFail.
                Log.e(TAG, "图片请求失败error=" + error);
                if (adListener != null) {
                    eAdNativeExpressView.setRenderFailStr(error.getMessage());
                    adListener.onRenderFail(eAdNativeExpressView);
                }
            }

            @Override
            public void onResponse(ImageLoader.Container response, boolean isImmediate) {
                // A response without a bitmap changes nothing. Success is reported only once a
                // real bitmap arrives.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                    imageView.setVisibility(VISIBLE);
                    //渲染成功

                    synchronized (isReportLoadSuccess) {
                        if (!isReportLoadSuccess) {
                            isReportLoadSuccess = true;
                            if (adListener != null) {
                                adListener.onRenderSuccess(eAdNativeExpressView);
                            }
                        }
                    }

                    // The exposure timer starts only after the first image is on screen.
                    synchronized (isReportPv) {
                        if (!isReportPv) {
                            isReportPv = true;
                            pvCount();
                        }
                    }

                }
            }
        });
    }

    /**
     * 设置广告视频到上面
     */
    private void fillAdVideoToView(TextView desTextView, ViewGroup adContainer, AdNativeInfoBean adNativeInfoBean) {
        String adDes = "";
        if (!StringUtils.isEmpty(adNativeInfoBean.getAdDescription())) {
            adDes = adNativeInfoBean.getAdDescription();
        } else if (!StringUtils.isEmpty(adNativeInfoBean.getAdTitle())) {
            adDes = adNativeInfoBean.getAdTitle();
        }
        desTextView.setText(adDes);
        ///使用3方的View
        View adView = adNativeInfoBean.getTtFeedAd().getAdView();
        try {
            if (adView.getParent() != null) {
                ((ViewGroup) (adView.getParent())).removeView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adContainer.setVisibility(VISIBLE);
        // Clears the container so a repeated render does not stack copies.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The bean gets the container for its own display tracking.
        adNativeInfoBean.dealViewShow(adContainer);

        //渲染成功
        if (adListener != null) {
            // Success is reported as soon as the view is attached. pvCount is not started, because
            // pvCount skips beans with getTtFeedAd anyway.
            adListener.onRenderSuccess(eAdNativeExpressView);
        }

    }


    /**
     * 设置url到上去
     */
    private void fillUrlToImageView(ImageView imageView, String url, AdNativeInfoBean adNativeInfoBean) {
        // Empty URLs are skipped silently, so a padded list of empty strings reports nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        SdkManager.getInstance().getSdkImageLoader().load(url, new ImageLoader.Listener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Log.e(TAG, "图片请求失败error=" + error);
                // The first failure across all image slots reports onRenderFail, and later
                // failures only log.
                if (!isReportRender) {
                    isReportRender = true;
                    //渲染失败
                    if (adListener != null) {
                        eAdNativeExpressView.setRenderFailStr(error.getMessage());
                        adListener.onRenderFail(eAdNativeExpressView);
                    }
                }
            }

            @Override
            public void onResponse(ImageLoader.Container response, boolean isImmediate) {
                // Unlike fillAdInfoToView, success and pvCount follow any response, even one with
                // no bitmap.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                    imageView.setVisibility(VISIBLE);

                }
                synchronized (isReportLoadSuccess) {
                    if (!isReportLoadSuccess) {
                        isReportLoadSuccess = true;
                        if (adListener != null) {
                            adListener.onRenderSuccess(eAdNativeExpressView);
                        }
                    }
                }
                synchronized (isReportPv) {
                    if (!isReportPv) {
                        isReportPv = true;
                        pvCount();
                    }
                }
            }
        });
    }


    /**
     * Builds the ad view for the current bean. Call it after the setters, because the close button
     * and some success callbacks read those fields right away.
     */
    public void render() {
        // Resetting the flags lets a repeated render report success and start the PV timer again.
        isReportLoadSuccess = false;
        isReportPv = false;
        LogUtil2.log(TAG, "----" + adNativeInfoBean.getAdTitle() + "-----" + adNativeInfoBean.getAdImageUrl() + "------layoutType:" + layoutType);
        //渲染Dsp视图
        if (adNativeInfoBean.getTtFeedAd() != null && adNativeInfoBean.getTtFeedAd().getAdView() != null) {
            downVideo(adNativeInfoBean.getTtFeedAd().getAdView());
            return;
        } else if (adNativeInfoBean.getKsNativeAd() != null && adNativeInfoBean.getVideoView() != null) {
            ///只支持视频，暂时不考虑普通广告
            downVideo(adNativeInfoBean.getVideoView());
            return;
        } else if (adNativeInfoBean.getNativeUnifiedADData() != null) {
            ///广点通
            gdtView();
            return;
        }
        // A layout type not listed here adds no content and reports nothing.
        switch (layoutType) {
            case ONE_IMAGE:
                //单图文广告
                oneBigImage();
                break;
            case LEFT_IMAGE:
                //左图文广告
                leftImage();
                break;
            case RIGHT_IMAGE:
                //右图文广告
                rightImage();
                break;
            case TOP_IMAGE:
                //上图文广告
                topImage();
                break;
            case DOWN_IMAGE:
                //下图文广告
                downImage();
                break;
            case THREE_IMAGE:
                //三小图广告
                threeImage();
                break;
            case WORD:
                //文字广告
                wordAd();
                break;
            case ONE_IMAGE_WITH_TOP_TITLE:
                //单图文广告（标题在上面）
                oneBigImageWithTopTitle();
                break;
            case THREE_IMAGE_WITH_IN_LOGO:
                //带logo的三小图广告
                threeImageWithInLogo();
                break;
        }
        // Listeners go on only when none of the three ad objects is present. A bean with
        // getKsNativeAd but no video view falls through to the switch but still gets no listeners.
        if (adNativeInfoBean.getTtFeedAd() == null && adNativeInfoBean.getNativeUnifiedADData() == null
                && adNativeInfoBean.getKsNativeAd() == null) {
            // On click, the listener is notified first, then the bean reports the click through
            // dealClick.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //广告点击
                    LogUtil2.log(TAG, "==============模板广告发生点击=============" + String.valueOf(adListener));
                    if (adListener != null) {
                        adListener.onADClicked(eAdNativeExpressView);
                    }
                    //上报事件
                    if (adNativeInfoBean != null) {
                        LogUtil2.log(TAG, "==============上报点击=============");
                        adNativeInfoBean.dealClick(eAdNativeExpressView);
                    }
                }
            });
            // Records the screen and view-relative coordinates of press and release into the
            // AdEventBean. On release it becomes the express view's tag, so the click report can
            // read it.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //上报事件
                    if (adEventBean == null) {
                        adEventBean = new AdEventBean();
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        adEventBean.setDx(event.getRawX());
                        adEventBean.setDy(event.getRawY());
                        adEventBean.setViewDx(event.getX());
                        adEventBean.setViewDy(event.getY());
                        LogUtil2.log(TAG, "=============ACTION_DOWN====" + event.getRawX());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        adEventBean.setUx(event.getRawX());
                        adEventBean.setUy(event.getRawY());
                        adEventBean.setViewUx(event.getX());
                        adEventBean.setViewUy(event.getY());
                        eAdNativeExpressView.setTag(adEventBean);
                        LogUtil2.log(TAG, "=============ACTION_UP====" + event.getRawX());
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires.
                    return false;
                }
            });
        }


    }

    /**
     * Public entry for the host to report a click on this ad. adId only appears in the log line.
     */
    public void dealClick() {
        //上报事件
        if (adNativeInfoBean != null) {
            LogUtil2.log(TAG, "==============上报点击=============adid:" + adId);
            adNativeInfoBean.dealClick(eAdNativeExpressView);
        }
    }

    /**
     * 绑定点击事件和上报事件【快手和广点通】
     */
    public void bindClickView(ViewGroup clickView, List<View> viewList) {
        //广点通注册时，必需传入该点击View
        if (adNativeInfoBean != null) {
            // Beans with getNativeUnifiedADData and a given clickView go to bindGdtView. All
            // others go to the bean's bindView with this layout as the container.
            if (adNativeInfoBean.getNativeUnifiedADData() != null && clickView != null) {
                //广点通注册
                bindGdtView(clickView, viewList); //单独处理
            } else {
                adNativeInfoBean.bindView(context, this, null, viewList);
            }
        }
        // Stored even when no listeners are added below.
        this.viewList = viewList;
        // The extra views get their own click and touch handling only for beans with
        // getEmarNativeInfoDataImp. For other beans, the list only reaches bindView or
        // bindGdtView.
        if (adNativeInfoBean.getEmarNativeInfoDataImp() != null) {
            if (this.viewList != null && !this.viewList.isEmpty()) {
                for (View view : this.viewList) {
                    // Mirrors the whole-view click handler in render(): notify the listener, then
                    // report the click through the bean.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //广告点击
                            LogUtil2.log(TAG, "==============模板广告扩展部分发生点击=============" + String.valueOf(adListener));
                            if (adListener != null) {
                                adListener.onADClicked(eAdNativeExpressView);
                            }
                            //上报事件
                            if (adNativeInfoBean != null) {
                                LogUtil2.log(TAG, "==============扩展部分上报点击=============");
                                adNativeInfoBean.dealClick(eAdNativeExpressView);
                            }
                        }
                    });
                    // Same coordinate capture as render(). The latest release from any bound view
                    // becomes the express view's tag.
                    view.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            //上报事件
                            if (adEventBean == null) {
                                adEventBean = new AdEventBean();
                            }
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                adEventBean.setDx(event.getRawX());
                                adEventBean.setDy(event.getRawY());
                                adEventBean.setViewDx(event.getX());
                                adEventBean.setViewDy(event.getY());
                                LogUtil2.log(TAG, "=========扩展====ACTION_DOWN====" + event.getRawX());
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                adEventBean.setUx(event.getRawX());
                                adEventBean.setUy(event.getRawY());
                                adEventBean.setViewUx(event.getX());
                                adEventBean.setViewUy(event.getY());
                                eAdNativeExpressView.setTag(adEventBean);
                                LogUtil2.log(TAG, "=========扩展====ACTION_UP====" + event.getRawX());
                            }
                            // Not consuming the event lets the click listener on the same view
                            // still run.
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * 设置广点通UI
     */
    private void gdtView() {
        LogUtil2.log(TAG, "进入gdtView方法中====");
        try {
            // Title and description each hide when empty rather than showing blank text.
            View view = LayoutInflater.from(context).inflate(R.layout.view_down_gdt_layout, this);
            TextView tv_view_gdtViewLayout_des = view.findViewById(R.id.tv_view_gdtViewLayout_des);
            ImageView iv_view_gdtViewLayout = view.findViewById(R.id.iv_view_gdtViewLayout);
            MediaView fl_view_gdtViewLayout_videoContainer = view.findViewById(R.id.fl_view_gdtViewLayout_videoContainer);
            TextView tv_view_gdtViewLayout_title = view.findViewById(R.id.tv_view_gdtViewLayout_title);
            if (StringUtils.isEmpty(adNativeInfoBean.getAdDescription())) {
                tv_view_gdtViewLayout_des.setVisibility(GONE);
            } else {
                tv_view_gdtViewLayout_des.setVisibility(VISIBLE);
                tv_view_gdtViewLayout_des.setText(adNativeInfoBean.getAdDescription());
            }

            if (StringUtils.isEmpty(adNativeInfoBean.getAdTitle())) {
                tv_view_gdtViewLayout_title.setVisibility(GONE);
            } else {
                tv_view_gdtViewLayout_title.setVisibility(VISIBLE);
                tv_view_gdtViewLayout_title.setText(adNativeInfoBean.getAdTitle());
            }

            // Pattern type 2 takes the branch commented as video. It shows the MediaView, whose
            // content the bean fills later in bindGdtView.
            if (adNativeInfoBean.getNativeUnifiedADData().getAdPatternType() == 2) {
                //是视频广告
                LogUtil2.log(TAG, "进入gdtView方法中====是视频广告==========");
                fl_view_gdtViewLayout_videoContainer.setVisibility(VISIBLE);
                iv_view_gdtViewLayout.setVisibility(GONE);
                //成功
                if (adListener != null) {
                    adListener.onRenderSuccess(eAdNativeExpressView);
                }
            } else {
                //是图片广告,加载图片资源
                fl_view_gdtViewLayout_videoContainer.setVisibility(GONE);
                iv_view_gdtViewLayout.setVisibility(VISIBLE);
                // Glide loads the image asynchronously. The success reported just below does not
                // wait for it.
                Glide.with(context).load(adNativeInfoBean.getAdImageUrl()).into(iv_view_gdtViewLayout);
                //成功
                if (adListener != null) {
                    adListener.onRenderSuccess(eAdNativeExpressView);
                }
            }
        } catch (Exception e) {
            // Any exception while inflating or filling becomes onRenderFail with its message. This
            // path never starts pvCount.
            e.printStackTrace();
            //失败
            if (adListener != null) {
                eAdNativeExpressView.setRenderFailStr(e.getMessage());
                adListener.onRenderFail(eAdNativeExpressView);
            }
        }
    }


    /**
     * 绑定广点通点击视图
     */
    private void bindGdtView(ViewGroup clickView, List<View> viewList) {
        try {
            // Looks up the MediaView inflated by gdtView(). bindClickView must therefore follow a
            // render that went through gdtView, or findViewById returns null.
            MediaView fl_view_gdtViewLayout_videoContainer = findViewById(R.id.fl_view_gdtViewLayout_videoContainer);
            adNativeInfoBean.gdtBindView(context, clickView, fl_view_gdtViewLayout_videoContainer, viewList);
        } catch (Exception e) {
            // A binding failure is reported as a render failure, through the same callback render
            // errors use.
            e.printStackTrace();
            //失败
            if (adListener != null) {
                eAdNativeExpressView.setRenderFailStr(e.getMessage());
                adListener.onRenderFail(eAdNativeExpressView);
            }
        }
    }

    /**
     * 视频下载的下载广告
     */
    private void downVideo(View dspView) {
        try {
            // Hosts both ad views render() passes in: the getTtFeedAd view and the getKsNativeAd
            // video view.
            View view = LayoutInflater.from(context).inflate(R.layout.view_down_video_layout, this);
            ImageView iv_view_adSrc = view.findViewById(R.id.iv_view_adSrc);

            // Without a logo bitmap, the image keeps whatever its layout file gives it.
            if (adNativeInfoBean.getAdLogBtimp() != null) {
                iv_view_adSrc.setImageBitmap(adNativeInfoBean.getAdLogBtimp());
            }
            FrameLayout fl_view_downVideo = view.findViewById(R.id.fl_view_downVideo);
            //监听事件
            adNativeInfoBean.dealViewShow(fl_view_downVideo);

            // Both branches end with the ad view as the container's only child and report success.
            // The else branch first detaches it from its old parent.
            if (dspView.getParent() == null) {
                fl_view_downVideo.addView(dspView);

                if (adListener != null) {
                    adListener.onRenderSuccess(eAdNativeExpressView);
                }
            } else {
                ((ViewGroup) dspView.getParent()).removeView(dspView);
                fl_view_downVideo.removeAllViews();
                fl_view_downVideo.addView(dspView);
                if (adListener != null) {
                    adListener.onRenderSuccess(eAdNativeExpressView);
                }
            }
        } catch (Exception e) {
            // Inflation or attach errors are turned into onRenderFail with the exception message.
            e.printStackTrace();
            //失败
            if (adListener != null) {
                eAdNativeExpressView.setRenderFailStr(e.getMessage());
                adListener.onRenderFail(eAdNativeExpressView);
            }
        }


    }


    /**
     * PV计数
     */
    private void pvCount() {
        LogUtil2.log(TAG, "==================================自有广告准备展现上报===================adid:" + adId);
        // Only ads without the three third-party objects get this timer. The others are left to
        // their own SDK's exposure reporting, so this returns at once.
        if (eAdNativeExpressView == null
                || adNativeInfoBean.getKsNativeAd() != null
                || adNativeInfoBean.getTtFeedAd() != null
                || adNativeInfoBean.getNativeUnifiedADData() != null
        ) {
            LogUtil2.log(TAG, "========快手自渲染信息流=====不需要自定义的pv上报，使用第三方的");
            return;
        }

        ///自有广告定时器监测
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs for 10 × 1000 × 60 = 600000 ms, which is 10 minutes, and ticks every 500
        // ms, so up to 1200 visibility checks.
        countDownTimer = new CountDownTimer(10 * 1000 * 60, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                Rect viewRect = new Rect();
                Rect listRect = new Rect();
                // Either rect check returning true means some part of this view is visible. One is
                // enough to count as shown.
                boolean viewIsShow = getGlobalVisibleRect(viewRect);
                boolean listIsShow = getLocalVisibleRect(listRect);
                // Unless destroy() cancels it, the timer ends in onFinish, which marks the ad
                // invalid.
                if (eAdNativeExpressView != null && !isDestroy && isForeground(context) && getVisibility() == VISIBLE && isShown()) {
                    if (!dspReportShow) {
                        //还没有上报
                        if (viewIsShow || listIsShow) {
                            //展示的
                            if (adListener != null) {
                                adListener.onADExposure(eAdNativeExpressView);

                                if (adNativeInfoBean != null) {
                                    adNativeInfoBean.dealViewShow(eAdNativeExpressView);
                                }
                                dspReportShow = true;
                            }
                            // Cancelling here means onFinish never runs, so the ad is not marked
                            // invalid after an exposure.
                            this.cancel();
                        }
                    } else {
                        //已经上报过从界面监测中移除
                        this.cancel();
                    }
                }
            }

            @Override
            public void onFinish() {
                ///失败
                if (eAdNativeExpressView != null) {
                    // Reached only when 10 minutes pass without the timer being cancelled.
                    eAdNativeExpressView.setValidAd(false);
                }
            }
        };
        countDownTimer.start();
    }

    /*判断app是否处于前台*/
    private boolean isForeground(Context activity) {
        // Returns true only if a running process named after this package has foreground
        // importance. A null context, service or process list gives false.
        if (activity != null) {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
                if (runningAppProcessInfoList != null) {
                    for (ActivityManager.RunningAppProcessInfo runningProcess : runningAppProcessInfoList) {
                        if (runningProcess.processName.equals(activity.getPackageName())) {
                            if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 恢复广告的播放
     */
    public void resumeAd() {
        // Only the getNativeUnifiedADData ad is resumed. Other ad kinds ignore this call.
        if (adNativeInfoBean != null) {
            //广点通自渲染的视频广告resume
            if (adNativeInfoBean.getNativeUnifiedADData() != null) {
                adNativeInfoBean.getNativeUnifiedADData().resume();
            }
        }
    }

    /**
     * 广告文字类型
     */
    private void wordAd() {
        // Built in code rather than inflated. It is added under whatever this layout already
        // holds.
        TextView textView = new TextView(context);
        textView.setMaxLines(2); //最多展示两行
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Falls back to the title whenever the description is empty, even if the title is empty
        // too.
        textView.setText(!StringUtils.isEmpty(adNativeInfoBean.getAdDescription()) ? adNativeInfoBean.getAdDescription() : adNativeInfoBean.getAdTitle());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        addView(textView);
        // With no image to wait for, the PV timer starts right away. This path never calls
        // onRenderSuccess.
        synchronized (isReportPv) {
            if (!isReportPv) {
                isReportPv = true;
                pvCount();
            }
        }
    }

    /**
     * 是否是自渲染广告
     */
    public boolean isCustomNative() {
        // The getTtFeedAd object is not counted here. Only getKsNativeAd, getNativeUnifiedADData
        // or getEmarNativeInfoDataImp make this true.
        return adNativeInfoBean != null && (adNativeInfoBean.getKsNativeAd() != null || adNativeInfoBean.getNativeUnifiedADData() != null || adNativeInfoBean.getEmarNativeInfoDataImp() != null);
    }

    public void reportShow() {
        // Shares dspReportShow with the PV timer, so exposure is reported once whichever path
        // comes first. The listener is not notified here.
        if (!dspReportShow) {
            dspReportShow = true;
            if (adNativeInfoBean != null) {
                adNativeInfoBean.dealViewShow();
            }
        }
    }

    public void setAdExpressListener(EAdNativeExpressListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This sets a flag that stops the PV timer from reporting exposure and cancels the timer. It
     * removes no views.
     */
    public void destroy() {
        isDestroy = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Only used in log messages.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Read while rightImage and threeImageWithInLogo render, so it must be set before render() for
     * the close button to be configured.
     */
    public void setAdPlaceConfig(AdPlaceConfigBean adPlaceConfigBean) {
        this.adPlaceConfigBean = adPlaceConfigBean;
    }

    /**
     * Replaces the bean used by later renders and reports. The express view's tag still holds the
     * bean given to the constructor.
     */
    public void setAdNativeInfoBean(AdNativeInfoBean adNativeInfoBean) {
        this.adNativeInfoBean = adNativeInfoBean;
    }
}
