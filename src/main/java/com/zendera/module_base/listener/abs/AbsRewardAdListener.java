/*
 * Adapter that turns every reward ad callback into a no-op, covering load, show, reward
 * verification, close, error, caching and download or install progress.
 */
package com.zendera.module_base.listener.abs;

import com.dranero.sspsdk.callback.RewardAdListener;

public class AbsRewardAdListener implements RewardAdListener {
    @Override
    public void onAdLoad() {

    }

    @Override
    public void onAdViewShow(int showType) {

    }

    @Override
    public void onAdViewClick() {

    }

    /**
     * The verification flag and amount are ignored by default, so a subclass that grants a reward
     * must override this method.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdError(int code, String message) {

    }

    @Override
    public void onCacheVideoFinish() {

    }

    @Override
    public void onDownloadActive(long totalBytes, String fileName, String appName, String url) {

    }

    @Override
    public void onDownloadPaused() {

    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDownloadFinish(long totalBytes, String fileName, String appName, String url) {

    }

    @Override
    public void onInstall() {

    }
}
