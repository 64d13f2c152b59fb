// Stand-in for Tencent GDT SDK's com.qq.e.ads.nativ.express2.NativeExpressADData2 (one express 2.0
// ad). Nothing in the app loads one; the type is what its holders are declared with.
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {
    void setAdEventListener(AdEventListener listener);

    View getAdView();

    void render();

    void destroy();
}
