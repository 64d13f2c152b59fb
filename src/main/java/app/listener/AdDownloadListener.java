/*
 * Receives notifications when an ad's download starts or finishes, and for deep-link events.
 */
package app.listener;

public interface AdDownloadListener {
    /**
     * 通知广告开始下载
     */
    void notifyDownloadStart();

    /**
     * 通知广告下载完成
     */
    void notifyDownloadFinish();

    /**
     * 通知广告DeepLink
     */
    void notifyDeepLink();
}
