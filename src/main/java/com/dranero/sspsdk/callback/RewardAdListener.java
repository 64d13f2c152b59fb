package com.dranero.sspsdk.callback;

/**
 * Callbacks for one rewarded video ad, covering load, display, reward check and the download of an
 * advertised app.
 */
public interface RewardAdListener {
    void onAdError(int code, String message);

    /**
     * 当激励视频广告回调时
     */
    void onAdLoad();

    /**
     * 视频素材加载完毕
     */
    void onCacheVideoFinish();

    /**
     * 当广告展示时的回调函数
     *
     * @param isShowAd 当广告展示时的回调函数
     */
    void onAdViewShow(int isShowAd);

    /**
     * 当广告点击时的回调函数
     */
    void onAdViewClick();

    /**
     * 当广告关闭时的回调函数
     */
    void onAdClose();

    /**
     * 激励验证的回调
     *
     * @param rewardVerify       激励是否有效 true:有效 false:无效
     * @param rewardAmount       激励数量
     * @param rewardName         激励名称
     */
    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    /**
     * 当广告下载安装时的回调函数
     */
    void onInstall();

    /**
     * 当广告下载暂停时的回调函数
     */
    void onDownloadPaused();

    /**
     * 当广告下载失败时的回调函数
     */
    void onDownloadFailed();

    /**
     * 当广告下载完毕时的回调函数
     * @param totalBytes         当前下载的总字节数。
     */
    void onDownloadFinish(long totalBytes, String fileName, String appName, String url);

    /**
     * 当广告下载中时的回调函数
     * @param totalBytes         当前下载的总字节数。
     * @param fileName           下载的文件名
     */
    void onDownloadActive(long totalBytes, String fileName, String appName, String url);
}
