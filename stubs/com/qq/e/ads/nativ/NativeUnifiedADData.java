// Stand-in for Tencent GDT SDK's com.qq.e.ads.nativ.NativeUnifiedADData (one self-rendered ad).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    /** 1 single image (with icon), 2 video, 3 three images, 4 large image. */
    int getAdPatternType();

    String getImgUrl();

    String getIconUrl();

    List<String> getImgList();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<android.view.View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void resume();
}
