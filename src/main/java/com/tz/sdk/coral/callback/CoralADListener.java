package com.tz.sdk.coral.callback;

import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.h5.DownloadProcess;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.coral.task.TaskResult;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.utils.LogUtil;

import java.util.List;

/**
 * Coral ad callbacks, called on the main thread. Override what is needed. The app-stage callbacks
 * return whether the reward task is to be submitted at that stage: by default at activation.
 */
public class CoralADListener {

    public void onAdLoaded(List<CoralAD> ads) {
    }

    public void onAdFailed(ADError error) {
        LogUtil.error("TZSDK_CoralADListener_onAdFailed", String.valueOf(error), false);
    }

    /** @return true to report the impression */
    public boolean onAdShow(CoralAD ad) {
        return true;
    }

    /** @return true to go on to the ad's H5 page */
    public boolean onAdClicked(CoralAD ad) {
        return true;
    }

    /** @return true to let the SDK download the app through DownloadManager */
    public boolean download(DownloadProcess process) {
        return true;
    }

    public boolean onAppDownloading(CoralAD ad, String url) {
        return false;
    }

    public boolean onAppDownloaded(CoralAD ad, String url, String path) {
        return false;
    }

    public boolean onAppInstalled(CoralAD ad, String url, String path) {
        return false;
    }

    public boolean onAppActivated(CoralAD ad, String url, String path) {
        return true;
    }

    /** @return true to let the SDK open the url in a browser and submit the task */
    public boolean openH5(CoralAD ad, String url) {
        return true;
    }

    public void onTaskSubmitSuccess(List<TaskResult> results) {
    }

    public void onTaskSubmitFailed(RewardTask task, ADError error) {
    }

    /**
     * No coin task of the type could be had.
     *
     * @return true to load the ads anyway, without a reward; by default the load fails instead
     */
    public boolean onTaskNotAvailable(int taskType, ADError error) {
        onAdFailed(error);
        return false;
    }
}
