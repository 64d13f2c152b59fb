// Stand-in for uniplay (聚量) SDK's com.uniplay.adsdk.VideoAdListener.
package com.uniplay.adsdk;

public interface VideoAdListener {
    void onVideoAdAdd();

    void onVideoAdReady();

    void onVideoAdFailed(String info);

    void onVideoAdStart();

    void onVideoAdProgress(int progress, int total);

    void onVideoAdComplete();

    void onVideoPageClick();

    void onVideoAdClose();
}
