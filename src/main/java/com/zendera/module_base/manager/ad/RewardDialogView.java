/*
 * A FrameLayout that shows one native ad inside a dialog layout. Construction inflates the layout
 * and hides the ad root when no ad place id is configured. loadAd stores the activity and defers
 * fillAd until fl_ad can report its width. fillAd first takes a ready ad from RewardDialogHelper
 * and otherwise starts SimpleGetSdkNativeExpressAdUtils with fl_ad as container. Either path
 * records the bound ad in currentShowAd, which onActivityResume resumes, while dismiss destroys ad
 * views left in fl_ad.
 */
package com.zendera.module_base.manager.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.R;
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class RewardDialogView extends FrameLayout {

    /**
     * Root handed to bindClickView together with the click view list holding fl_ad.
     */
    private NativeAdContainer nac_adRoot;
    private RelativeLayout fl_ad;
    /**
     * Set only by loadAd; fillAd reads it, so fillAd must not run before loadAd.
     */
    private FragmentActivity activity;

    public RewardDialogView(@NonNull Context context) {
        this(context, null);
    }

    public RewardDialogView(@NonNull Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.layout_dialog_ad, this);
        nac_adRoot = findViewById(R.id.nac_adRoot);
        fl_ad = findViewById(R.id.fl_ad);
        String adPlaceId = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_NATIVE_AD());
        // Only the ad root is hidden here; loadAd can still be called afterwards and will try to
        // fill with the empty id.
        if (TextUtils.isEmpty(adPlaceId)){
            nac_adRoot.setVisibility(View.GONE);
        }
    }


    public void loadAd(FragmentActivity activity) {
        this.activity = activity;
        // post queues fillAd as a later message on the UI thread, after layout has normally run;
        // read at once, the width could still be 0.
        post(() -> fillAd(fl_ad.getWidth()));
    }


    /**
     * Last ad bound in this view; null until an ad is bound, and resumed by onActivityResume.
     */
    private EAdNativeExpressView currentShowAd;
    private void fillAd(int width) {
        String adPlaceId = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_NATIVE_AD());
        EAdNativeExpressView dialogAdNativeExpressView = RewardDialogHelper.getInstance().getDialogAdNativeExpressView(activity.getApplicationContext(), adPlaceId, width);

        // null means no ad was ready, so a fresh loader is started with fl_ad as its container and
        // reports back through the callback.
        if (dialogAdNativeExpressView == null) {
            SimpleGetSdkNativeExpressAdUtils simpleGetSdkNativeExpressAdUtils =
                    new SimpleGetSdkNativeExpressAdUtils();
            simpleGetSdkNativeExpressAdUtils.loadAd(activity, adPlaceId, fl_ad);

            simpleGetSdkNativeExpressAdUtils.setAdCallBack(new SimpleGetSdkNativeExpressAdUtils.AdCallBack() {
                @Override
                public void noAd() {

                }

                @Override
                public void adOk(EAdNativeExpressView adData) {
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(fl_ad);

                    adData.isCustomNativeAd();

                    currentShowAd = adData;
                    adData.bindClickView(nac_adRoot, clickViews);
                }
            });

        } else {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(fl_ad);
            fl_ad.removeAllViews();
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the ad is detached from any earlier container first.
            ViewGroup parent = (ViewGroup) dialogAdNativeExpressView.getParent();
            if (parent != null) {
                parent.removeView(dialogAdNativeExpressView);
            }
            fl_ad.setGravity(Gravity.CENTER);
            dialogAdNativeExpressView.isCustomNativeAd();
            fl_ad.addView(dialogAdNativeExpressView);
            dialogAdNativeExpressView.bindClickView(nac_adRoot, clickViews);

            currentShowAd = dialogAdNativeExpressView;

        }
    }


    public void onActivityResume() {
        if (currentShowAd != null) {
            currentShowAd.resumeAd();
        }
    }

    /**
     * Only direct children of fl_ad that are EAdNativeExpressView get destroy; other children are
     * just removed, and currentShowAd still holds its reference.
     */
    public void dismiss() {
        if (fl_ad != null) {
            int childCount = fl_ad.getChildCount();
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View childAt = fl_ad.getChildAt(i);
                    if (childAt instanceof EAdNativeExpressView) {
                        ((EAdNativeExpressView) childAt).destroy();
                    }
                }
            }
            fl_ad.removeAllViews();
        }
    }
}
