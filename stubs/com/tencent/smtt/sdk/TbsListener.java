/*
 * Stand-in for: the X5 core download/install listener (com.tencent.smtt.sdk.TbsListener), which no registry serves.
 * The three callbacks GameApplication implements; the QbSdk stand-in downloads nothing, so none fires.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {

    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
