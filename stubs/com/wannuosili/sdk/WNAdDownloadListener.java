// Stand-in for YouLiangBao SDK's com.wannuosili.sdk.WNAdDownloadListener.
package com.wannuosili.sdk;

public interface WNAdDownloadListener {
    void onDownloadStarted(long size, String fileName, String packageName);

    void onDownloadFinished(long total, String fileName, String packageName);

    void onDownloadFailed(String fileName, String packageName);
}
