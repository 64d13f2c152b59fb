package com.obvenix.cbxlib.ad;

/** Callbacks of a cbx reward video, in the order they come. */
public interface RewardAdInteractionListener {
    void onRewardVideoAdLoad();

    void onError(String errorMsg);

    void onVideoPlayStart();

    void onAdClicked();

    /** The video played to its end: the reward is earned. */
    void onVideoPlayEnd();

    void onVideoPlayError(String errorMsg);

    void onPageDismiss();
}
