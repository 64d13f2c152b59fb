/*
 * Tracks one H5 app download for an ad and turns each lifecycle step (start, downloaded,
 * installed, activated) into reports and listener callbacks. Each report method first sends the
 * event through DownloadReportProxy and ReporterEngine, then usually asks the listener, and passes
 * the resulting boolean to submitReward. The submitted flag is shared by all report methods, so
 * whichever step first yields true submits the RewardTask and later steps only report. The ad
 * identity is read from whichever of three source objects is present, in a fixed order.
 */
package com.tz.sdk.coral.callback.h5;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.report.ReporterEngine;
import com.tz.sdk.core.utils.LogUtil;

import app.coral.h5.DownloadReportProxy;

/**
 * H5下载任务，上报和回调的触发核心逻辑
 */
public final class DownloadProcess {
    /**
     * Holds whatever setId stored; it is zero until setId is called.
     */
    public long processId;
    public Context context;
    public CoralAD coralAd;
    public AdDisplayModel adDisplayModel;
    public AdMetaInfo adMetaInfo;
    public CoralADListener adListener;
    public RewardTask rewardTask;
    public BroadcastReceiver downloadReceiver;
    /**
     * Null until reportDownloadSuccess records it, so install and activation callbacks made before
     * a download success hand the listener null.
     */
    public String localFilePath;
    /**
     * Guards submitReward so the reward is submitted at most once per process, even when several
     * steps return true.
     */
    public boolean submitted;

    public DownloadProcess(final Context context, CoralAD coralAd, AdMetaInfo adMetaInfo, AdDisplayModel adDisplayModel,
            RewardTask rewardTask, CoralADListener adListener) {
        this.context = context;
        this.coralAd = coralAd;
        this.adMetaInfo = adMetaInfo;
        this.adDisplayModel = adDisplayModel;
        this.rewardTask = rewardTask;
        this.adListener = adListener;
    }

    /**
     * 根据 resultCode 触发提交 RewardTask，只提交一次
     * @param resultCode 回调结果 为true时才提交
     */
    public final void submitReward(boolean resultCode) {
        // A false result leaves submitted unset, so a later step can still submit: for example
        // onAppDownloading returns false, onAppDownloaded returns true, and that second call
        // submits.
        if (resultCode && !submitted) {
            // The flag is set before the null check, so a missing RewardTask is logged once and
            // not attempted again.
            submitted = true;
            if (rewardTask != null) {
                rewardTask.submit(context, coralAd, adListener);
            } else {
                LogUtil.error("TZSDK_DownloadProcess_submit", "RewardTask is null", false);
            }
        }
    }

    public CoralADListener getAdListener() {
        return adListener;
    }

    public CoralAD getCoralAd() {
        return coralAd;
    }

    /**
     * Uses the first non-null source in the order CoralAD, AdDisplayModel, AdMetaInfo; if coralAd
     * exists but has no URL, null is returned without consulting the others, and null is also
     * returned when all three are null.
     */
    public String getDownloadUrl() {
        String downloadUrl = null;
        if (coralAd != null) {
            downloadUrl = coralAd.getDownloadUrl();
        } else if (adDisplayModel != null) {
            downloadUrl = adDisplayModel.appDownloadUrl;
        } else if (adMetaInfo != null) {
            downloadUrl = adMetaInfo.getDownLoadUrl();
        }
        return downloadUrl;
    }

    public long getId() {
        return processId;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Same source precedence as getDownloadUrl, with the same early stop when coralAd is present.
     */
    public String getPackageName() {
        String packageName = null;
        if (coralAd != null) {
            packageName = coralAd.getPackageName();
        } else if (adDisplayModel != null) {
            packageName = adDisplayModel.packageName;
        } else if (adMetaInfo != null) {
            packageName = adMetaInfo.getPackageName();
        }
        return packageName;
    }

    public RewardTask getRewardTask() {
        return rewardTask;
    }

    public void reportAppActivated() {
        boolean rc;
        DownloadReportProxy.reportActivated(adMetaInfo, adDisplayModel);
        ReporterEngine.get().onAdEvent(ADEvent.Activated, coralAd);
        // Unlike the other steps, a missing listener counts as success here, so activation submits
        // the reward even with no callback registered.
        if (adListener != null) {
            rc = adListener.onAppActivated(coralAd, getDownloadUrl(), localFilePath);
        } else {
            rc = true;
        }
        submitReward(rc);
    }

    public void reportDownloadStart(boolean skipCallback) {
        boolean rc;
        DownloadReportProxy.reportStartDownload(adDisplayModel);
        ReporterEngine.get().onAdEvent(ADEvent.Download_Start, coralAd);
        // skipCallback submits without asking the listener; with no listener and no skip, the
        // event is still reported but the method returns before submitReward.
        if (skipCallback) {
            rc = true;
        } else if (adListener != null) {
            rc = adListener.onAppDownloading(coralAd, getDownloadUrl());
        } else {
            return;
        }
        submitReward(rc);
    }

    public void reportDownloadSuccess(String localFilePath, boolean skipCallback) {
        // Stored before reporting so this callback and the later install and activation callbacks
        // all receive the same path.
        this.localFilePath = localFilePath;
        boolean rc;
        DownloadReportProxy.reportDownloaded(adMetaInfo, adDisplayModel, localFilePath);
        ReporterEngine.get().onAdEvent(ADEvent.Download_Success, coralAd);
        if (skipCallback) {
            rc = true;
        } else if (adListener != null) {
            rc = adListener.onAppDownloaded(coralAd, getDownloadUrl(), localFilePath);
        } else {
            return;
        }
        submitReward(rc);
    }

    public void reportInstallSuccess(boolean skipCallback) {
        boolean rc;
        DownloadReportProxy.reportInstalled(adMetaInfo, adDisplayModel);
        ReporterEngine.get().onAdEvent(ADEvent.Install_Success, coralAd);
        if (skipCallback) {
            rc = true;
        } else if (adListener != null) {
            // Passes the path stored by reportDownloadSuccess, or null if that step has not run.
            rc = adListener.onAppInstalled(coralAd, getDownloadUrl(), localFilePath);
        } else {
            return;
        }
        submitReward(rc);
    }

    public void setAdListener(CoralADListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The id is only read back by getId and toString.
     */
    public void setId(long processId) {
        this.processId = processId;
    }

    @Override
    public String toString() {
        return "DownloadProcess{" + "id=" + processId + ", coralAd=" + coralAd + ", rewardTask=" + rewardTask
                + ", localFilePath='" + localFilePath + '\'' + ", submitted=" + submitted + '}';
    }
}
