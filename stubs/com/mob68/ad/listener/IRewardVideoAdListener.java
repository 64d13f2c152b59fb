// Stand-in for mob68 SDK's com.mob68.ad.listener.IRewardVideoAdListener.
package com.mob68.ad.listener;

import java.util.HashMap;

public interface IRewardVideoAdListener {
    void onAdPreSuccess();

    void onAdSuccess();

    void onAdFailed(String msg);

    void onLandingPageOpen();

    void onVideoPlayStart();

    void onAdClick(long time);

    void onVideoPlayComplete();

    void onReward(HashMap<String, String> info);

    void onVideoPlayError(String msg);

    void onVideoPlayClose(long time);

    void onLandingPageClose();
}
