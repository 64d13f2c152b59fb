// Stand-in for ByteDance Pangle SDK's com.bytedance.sdk.openadsdk.TTFeedAd (feed ad).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {
    /** The video view of a video feed ad; null for image ads. */
    View getAdView();
}
