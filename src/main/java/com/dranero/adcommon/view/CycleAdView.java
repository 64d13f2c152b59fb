/*
 * An auto-rotating ad carousel: a ViewPager whose pages show each ad's image with an optional
 * description strip and an "广告" label, stepped by a Handler once every playTime ms. Callers call
 * setAds and then startCycle, which attaches the adapter and, when there is more than one ad,
 * schedules the first advance. Each page selection posts a delayed MSG_PLAY_AD carrying the
 * selected position, so the rotation keeps itself going. A drag sends MSG_STOP_AD, whose handling
 * clears any queued advances. Impressions are reported through dealViewShow when the first page's
 * image loads and when the pager settles.
 */
package com.dranero.adcommon.view;

import ssp.sdk.core.net.error.RequestError;
import ssp.sdk.core.net.image.ImageRequester;

import app.manager.SspSdkManager;
import ssp.sdk.core.log.LogUtil2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播的广告View，图片和文本都支持
 */
public class CycleAdView extends LinearLayout {
    private ViewPager viewPager;
    private CycleHandler handler;
    /**
     * Delay in milliseconds between page advances.
     */
    private int playTime = 3000;
    private AdPagerAdapter adapter;
    private Context context;
    private AdPlaceConfigBean placeConfig;

    public CycleAdView(Context context) {
        super(context);
        initView(context);
    }

    public void setAdPlaceConfigBean(AdPlaceConfigBean placeConfig) {
        this.placeConfig = placeConfig;
    }

    public void setAds(List<AdNativeAdInfoImp> ads) {
        // Only the first list creates the adapter, and later calls are ignored. The ads appear
        // only once startCycle attaches the adapter.
        if (adapter == null) {
            adapter = new AdPagerAdapter(ads);
        }
    }

    private OnChildClickListener clickListener;

    public void setOnCycleViewClickListener(OnChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Non-positive values keep the current playTime, 3000 unless set before.
     */
    public void setPlayTime(int playTime) {
        if (playTime <= 0) {
            playTime = this.playTime;
        }
        this.playTime = playTime;
    }

    private ImageView createImageView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp);
        return imageView;
    }

    private final String tag = CycleAdView.class.getSimpleName();

    /**
     * 停止轮播
     */
    public void stopCycle() {
        if (handler != null) {
            // 停止轮播
            handler.sendEmptyMessage(CycleHandler.MSG_STOP_AD);
        }
    }

    private void initView(Context context) {
        this.context = context;
        viewPager = new ViewPager(context);
        // The context is cast to Activity, so the view must be built with an Activity. The handler
        // holds that Activity weakly and ignores messages once it is gone or destroyed.
        this.handler = new CycleHandler(new WeakReference<Activity>((Activity) context), viewPager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        addView(viewPager);
    }

    /**
     * 重新加载数据
     */
    public void startCycle() {
        if (this.viewPager != null && adapter != null) {
            this.viewPager.setAdapter(adapter);
            if (adapter.getCount() > 1) {//加载超过一张启动轮播
                // This message carries arg1 0, so the first advance goes from page 0 to page 1.
                handler.sendEmptyMessageDelayed(CycleHandler.MSG_PLAY_AD, playTime);
            }
        }
    }

    private class AdPagerAdapter extends PagerAdapter {
        private List<AdNativeAdInfoImp> ads;
        private ImageRequester imageLoader;
        /**
         * Pages are cached by image URL and reused, so ads that share a URL share one page layout.
         */
        private Map<String, View> viewCache;

        public AdPagerAdapter(List<AdNativeAdInfoImp> ads) {
            this.ads = ads;
            imageLoader = SspSdkManager.getInstance().getRequester();
            viewCache = new HashMap<>();
        }

        public AdNativeAdInfoImp getAd(int position) {
            // Out-of-range positions return null; the settle handler catches the failure this
            // causes.
            if (position >= this.getCount() || position < 0) {
                return null;
            }

            return this.ads.get(position);
        }

        @Override
        public int getCount() {
            return this.ads != null ? ads.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions past the end map to the first ad.
            if (position >= getCount()) {
                position = 0;
            }
            AdNativeAdInfoImp ad = ads.get(position);

            View view = createPageView(ad, position);
            ViewParent parent = view.getParent();
            // A cached page may still be attached from an earlier instantiation, and addView would
            // throw for a child that already has a parent.
            if (parent != null)
                ((ViewGroup) parent).removeView(view);

            container.addView(view);

            return view;
        }

        private View createPageView(final AdNativeAdInfoImp ad, final int position) {
            // On a cache hit the image request and click listener are not set up again.
            if (viewCache.get(ad.getAdImageUrl()) != null) {
                return viewCache.get(ad.getAdImageUrl());
            }

            RelativeLayout layout = new RelativeLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(lp);
            //视图
            final ImageView view = createImageView();
            // 添加图片
            layout.addView(view);
            addDescriptionView(layout, ad.getAdDescription());
            addAdLogo(layout, ad.getAdLogo());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad handles the click first, then the optional listener is told.
                    ad.dealClick(v);
                    if (clickListener != null) {
                        clickListener.onChildClick(v);
                    }
                }
            });

            // The image loads asynchronously. On success the ImageView is registered as the ad's
            // shown view, and only position 0 reports its impression here, since other pages
            // report theirs when the pager settles.
            imageLoader.request(ad.getAdImageUrl(), new ImageRequester.ImageCallback() {

                @Override
                public void onErrorResponse(RequestError error) {
                    LogUtil2.debug(tag, "图片请求失败error=" + error);
                }

                @Override
                public void onResponse(ImageRequester.ImageResult result, boolean isUrl) {
                    if (result.getBitmap() != null) {
                        view.setImageBitmap(result.getBitmap());
                        ((AdNativeInfoBean) ad).setShowView(view);
                        if (position == 0)
                            ((AdNativeInfoBean) ad).dealViewShow();
                    }
                }
            });
            viewCache.put(ad.getAdImageUrl(), layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // A drag clears the pending advance, and the next selection reschedules it.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    handler.sendEmptyMessage(CycleHandler.MSG_STOP_AD);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    // When a swipe or advance settles, the impression of the current item is
                    // reported; any failure is only logged.
                    try {
                        AdNativeInfoBean ad = (AdNativeInfoBean) adapter
                                .getAd(viewPager.getCurrentItem());
                        ad.dealViewShow();
                    } catch (Exception e) {
                        LogUtil2.debug(tag, "onPageScrollStateChanged方法中e=" + e);
                    }
                    break;

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (handler != null) {
                // arg1 carries the selected position, and the handler advances from it after
                // playTime. For example, with 3 ads and position 2 selected, the next page is 0.
                Message msg = Message.obtain(handler, CycleHandler.MSG_PLAY_AD, position, 0);
                handler.sendMessageDelayed(msg, playTime);
            }
        }

    }

    private void addDescriptionView(RelativeLayout parentView, String title) {
        if (!StringUtils.isEmpty(title)) {

            // A bottom-aligned single-line strip with white text on half-transparent black, added
            // only when the title is non-empty.
            RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView descriptionView = new TextView(context);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            descriptionView.setBackgroundColor(0x7f000000);
            descriptionView.setTextColor(0xffffffff);
            descriptionView.setText(title);
            descriptionView.setSingleLine();
            descriptionView.setGravity(Gravity.CENTER);
            descriptionView.setPadding(ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1), ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1));
            parentView.addView(descriptionView, pl);
        }
    }

    private void addAdLogo(RelativeLayout parentView, int logoRec) {
        if (context == null) {
            return;
        }

        Drawable mAdvDrawable = null;
        try {
            // logoRec is used as a drawable resource id; if loading fails the drawable stays null
            // and the label is shown without an icon.
            mAdvDrawable = context.getResources().getDrawable(logoRec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView descriptionView = new TextView(context);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        descriptionView.setBackgroundColor(0x7f000000);
        descriptionView.setTextColor(0xffffffff);
        descriptionView.setText("广告");
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setPadding(ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1), ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1));
        // The icon appears only when placeConfig is set, getShowAdLogo() is above zero and the
        // drawable loaded.
        boolean showAdLogo = placeConfig != null && placeConfig.getShowAdLogo() > 0 && mAdvDrawable != null;
        if (showAdLogo) {
            Paint mPaint = descriptionView.getPaint();
            Rect mRect = new Rect();
            mPaint.getTextBounds("告", 0, 1, mRect);
            // The icon is sized to 1.4 times the glyph height of "告", e.g. 20 px gives 28 by 28;
            // setCompoundDrawables needs these bounds set beforehand.
            mAdvDrawable.setBounds(0, 0, (int) (mRect.height() * 1.4), (int) (mRect.height() * 1.4));
            descriptionView.setCompoundDrawables(mAdvDrawable, null, null, null);
        }
        parentView.addView(descriptionView, pl);
    }

    private class CycleHandler extends Handler {
        public static final int MSG_PLAY_AD = 1;

        public static final int MSG_STOP_AD = 2;

        public static final int MSG_UPDATE_IMAGE = 3;

        private WeakReference<Activity> activityRef;
        private ViewPager pager;

        private int currentIndex = 0;//当前真实的位置

        protected CycleHandler(WeakReference<Activity> activityRef, ViewPager pager) {
            this.activityRef = activityRef;
            this.pager = pager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are dropped once the Activity has been collected, or, on API 17 and above,
            // once it is destroyed.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }

            //在activity未销毁状态下，存在几条刷新消息的话，将其移除，使其同时只存在一个消息
            if (hasMessages(MSG_PLAY_AD)) {
                // Because this removal runs before the switch, every message type, including the
                // one being handled, clears the queued advances first.
                synchronized (this) {
                    LogUtil2.info(tag, "存在刷新消息，将要移除本次刷新");
                    removeMessages(MSG_PLAY_AD);
                }
            }

            switch (msg.what) {
                case MSG_PLAY_AD://播放广告
                    int position = msg.arg1;
                    // The next position wraps to 0 at the end. For example, with 3 ads and arg1 2,
                    // real is 3, which equals the count, so page 0 is shown.
                    int real = ++position;
                    position = real == adapter.getCount() ? 0 : real;
                    currentIndex = position;
                    pager.setCurrentItem(position);
                    break;
                case MSG_STOP_AD:
                    // Stopping needs nothing more here, since the queued advances were removed
                    // above.
                    break;
                case MSG_UPDATE_IMAGE:
                    LogUtil2.info(tag, "hander中收到MSG_UPDATE_IMAGE，准备回复轮播");
                    // The restarted advance carries arg1 0, so it moves to page 1.
                    this.sendEmptyMessageDelayed(MSG_PLAY_AD, playTime);
                    break;
            }
        }
    }

    public interface OnChildClickListener {
        public void onChildClick(View view);
    }
}
