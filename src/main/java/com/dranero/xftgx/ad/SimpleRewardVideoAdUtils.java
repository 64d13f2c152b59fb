/*
 * Plays rewarded video ads one at a time through static state. init must set the Activity before
 * any load, because every callback uses it. load first enforces a cool-down measured from the last
 * recorded close, then resets the three outcome flags and replaces any earlier ad. When reward
 * verification is requested it takes a preloaded ad from RewardVideoAdListManager and shows it at
 * once. Otherwise, or when none is cached, it creates a new SdkRewardVideoAd behind a progress
 * dialog and shows it once loaded. Both listeners pass the accumulated close, reward and error
 * flags to OnGetRewardListener, forward events to the optional AbsAdListener, log tracking events
 * and post a video_success bus event on close.
 */
package com.dranero.xftgx.ad;

import android.app.Activity;

import com.dallevel.base.supergold.SuperGoldHelper;
import com.dallevel.buryingpoint.bean.BuryPointForViewShow;
import com.eightbitlab.rxbus.Bus;
import com.dranero.sspsdk.ads.SdkRewardVideoAd;
import com.dranero.sspsdk.callback.RewardAdListener;
import com.dranero.xftgx.GameApplication;
import com.dranero.xftgx.ad.cvr.CvrApkInfo;
import com.dranero.xftgx.ad.cvr.CvrApkUtils;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.config.BusEvent;
import com.zendera.module_base.config.BusManager;
import com.zendera.module_base.listener.abs.AbsAdListener;
import com.zendera.module_base.listener.abs.AbsRewardAdListener;
import com.zendera.module_base.listener.abs.OnGetRewardListener;
import com.zendera.module_base.manager.AppConfigManager;
import com.zendera.module_base.utils.MultiChannelSharedUtil;
import com.zendera.module_base.utils.RewardVideoAdListManager;
import com.zendera.module_base.utils.ToastUtils;
import com.zendera.module_base.view.dialog.ShowProgressDialog;
import com.zendera.module_base.view.dialog.loading.CustomProgressDialog;

import java.util.List;

public class SimpleRewardVideoAdUtils {

    /**
     * Preference key holding the time in milliseconds of the last close of a cached ad;
     * playVideoAdRemainSpace reads it.
     */
    public static String VIDEO_AD_PLAY_SPACE = "videoAdPlaySpace";

    /**
     * The single current ad, replaced by each load. The listeners call through this field rather
     * than a captured local, so they act on whichever ad is current when they fire.
     */
    private static SdkRewardVideoAd rewardVideoAd;
    private static Activity activity;
    /**
     * Outcome flags shared by both listener types. They are cleared at the start of each load that
     * passes the cool-down and sent together on every OnGetRewardListener callback.
     */
    private static boolean isAdClose = false;
    private static boolean isAdRewardVerify = false;
    private static boolean isAdError = false;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }

    /**
     * Plain reward path: verification on, so a preloaded ad is tried first, and no AbsAdListener.
     */
    public static SdkRewardVideoAd load(String adId, String describe, OnGetRewardListener onGetRewardListener) {
        return load(adId, describe, onGetRewardListener, null, true, false);
    }

    /**
     * Super gold path: no reward callback and verification off, so a fresh ad is always created.
     * Its click and download events feed SuperGoldHelper.
     */
    public static SdkRewardVideoAd loadSuperGoldAd(String adId, String describe, AbsAdListener absAdListener){
        return load(adId, describe, null, absAdListener, false, true);
    }

    /**
     * Returns the ad now held in the static field. It returns null when the cool-down blocks the
     * call or when the freshly created ad is a default ad.
     */
    public static SdkRewardVideoAd load(String adId, String describe, OnGetRewardListener onGetRewardListener, AbsAdListener adListener, boolean needRewardVerify, boolean isSuperGold) {
        int remainSpace = playVideoAdRemainSpace();
        // With a 30-second spacing and a close 12 seconds ago, remainSpace is 18. A toast then
        // asks the user to wait, and the reward listener gets closed false, verified false, error
        // true.
        if (remainSpace > 0) {
            ToastUtils.showCenterToastShort("不能频繁观看视频，请" + remainSpace + "秒后继续");
            if (onGetRewardListener != null)
                onGetRewardListener.getReward(adId, false, false, true);
            return null;
        }
        // The flags are reset only after the cool-down check, so a blocked call leaves the earlier
        // ad's flags untouched.
        isAdRewardVerify = false;
        isAdClose = false;
        isAdError = false;
        ToastUtils.show("播放完广告可领取奖励");
        // The earlier ad is cancelled and destroyed before the field is overwritten, because
        // nothing would reference it afterwards.
        if (rewardVideoAd != null) {
            rewardVideoAd.cancelShowAd();
            rewardVideoAd.destroyAd();
        }
        if (needRewardVerify) {
            rewardVideoAd = RewardVideoAdListManager.getInstance().consumeAd();
        } else {
            rewardVideoAd = null;
        }
        // Cached-ad branch: the ad is shown immediately, with no progress dialog.
        if (rewardVideoAd != null) {
            rewardVideoAd.setRewardAdListener(new RewardAdListener() {
                @Override
                public void onAdViewShow(int curPlatform) {
                    if (adListener != null) adListener.onAdViewShow();
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdViewShow,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    buryPointForViewShow.setItemName("onAdViewShow: curPlatform = " + curPlatform);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                    ToastUtils.debugShow("当前展现平台id：" + curPlatform);
                }

                @Override
                public void onAdLoad() {
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdLoadCache,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onAdViewClick() {
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdViewClick,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                    if(isSuperGold){
                        SuperGoldHelper.INSTANCE.setBeginning(true);
                        SuperGoldHelper.INSTANCE.setPlantForm(rewardVideoAd.getCurrentPlatformInfoSimple());
                    }
                    if (adListener != null) {
                        adListener.onAdViewClick();
                    }
                }

                @Override
                public void onAdClose() {
                    // Recording the close time here starts the cool-down; the fresh-load branch's
                    // onAdClose does not write this key.
                    MultiChannelSharedUtil.setParam(GameApplication.getApplication().getApplicationContext(), VIDEO_AD_PLAY_SPACE, System.currentTimeMillis());
                    isAdClose = true;
                    // The reward listener can be called several times for one ad. For example,
                    // reward verify reports verified true with closed false, and this close
                    // reports both true, so the listener must cope with repeated calls.
                    if (onGetRewardListener != null)
                        onGetRewardListener.getReward(adId, isAdClose, isAdRewardVerify, isAdError);
                    rewardVideoAd.destroyAd();
                    Bus.INSTANCE.send(new BusEvent("action://video_success", describe));
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdClose,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                }

                @Override
                public void onAdError(int code, String msg) {
                    // In this branch an error only sets the flag, logs and reports. Unlike the
                    // fresh-load branch, the ad is not destroyed, no toast is shown and
                    // AbsAdListener is not told.
                    isAdError = true;
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdErrorCache,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    buryPointForViewShow.setItemName("error:" + code + "_" + msg);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                    if (onGetRewardListener != null)
                        onGetRewardListener.getReward(adId, isAdClose, isAdRewardVerify, isAdError);
                    BusManager.INSTANCE.videoFailed();
                }

                @Override
                public void onCacheVideoFinish() {

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    isAdRewardVerify = true;
                    if (onGetRewardListener != null)
                        onGetRewardListener.getReward(adId, isAdClose, isAdRewardVerify, isAdError);
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onRewardVerify,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    buryPointForViewShow.setItemName("onRewardVerify:" + rewardVerify + "_" + rewardAmount + "_" + rewardName);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onDownloadActive(long totalBytes, String fileName, String appName, String platform) {
                    // Records the download file path while the download is active. For super gold
                    // the path also goes to the helper, and onDownloadFinish may later replace it.
                    CvrApkUtils.INSTANCE.saveCSJPath(activity, fileName);
                    if (isSuperGold)
                        SuperGoldHelper.INSTANCE.setFilePath(fileName);
                }

                @Override
                public void onDownloadPaused() {

                }

                @Override
                public void onDownloadFinish(long totalBytes, String fileName, String appName, String platform) {
                    // On finish the platform's apk is copied. For super gold, the first entry
                    // returned by getYLB, if there is one, becomes the helper's file path.
                    CvrApkUtils.INSTANCE.copy(activity, platform);
                    if (isSuperGold) {
                        List<CvrApkInfo> cvrApkInfoList = CvrApkUtils.INSTANCE.getYLB(activity);
                        if (!cvrApkInfoList.isEmpty())
                            SuperGoldHelper.INSTANCE.setFilePath(cvrApkInfoList.get(0).getApkPath());
                    }
                }

                @Override
                public void onDownloadFailed() {

                }

                @Override
                public void onInstall() {

                }
            });
            // The default-ad check below runs only after show has been called.
            rewardVideoAd.show(activity);
            // A default ad counts as an error. isAdError is set only when a reward listener
            // exists, and AbsAdListener receives onDataLoadAdFailed with code 0.
            if (rewardVideoAd.isDefaultAd()) {
                if (onGetRewardListener != null) {
                    isAdError = true;
                    onGetRewardListener.getReward(adId, isAdClose, isAdRewardVerify, isAdError);
                }
                if (adListener != null) {
                    adListener.onDataLoadAdFailed(0, "默认广告");
                }
            }
        } else {
            // Fresh-load branch: a progress dialog covers the load and is dismissed on load,
            // error, reward verification or close.
            final CustomProgressDialog progressDialog = ShowProgressDialog.showProgressDialog(activity, "正在加载", false);
            if (rewardVideoAd != null) rewardVideoAd.destroyAd();
            rewardVideoAd = new SdkRewardVideoAd(activity, adId);
            rewardVideoAd.setRewardAdListener(new AbsRewardAdListener() {
                @Override
                public void onAdViewShow(int curPlatform) {
                    super.onAdViewShow(curPlatform);
                    if (adListener != null) adListener.onAdViewShow();
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdViewShow,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    buryPointForViewShow.setItemName("onAdViewShow: curPlatform = " + curPlatform);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onCacheVideoFinish() {
                    super.onCacheVideoFinish();
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onCacheVideoFinish,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onAdLoad() {
                    ShowProgressDialog.dismissProgressDialog(progressDialog);
                    // Unlike the cached branch, showing waits until this load callback.
                    rewardVideoAd.show(activity);
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdLoad,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onAdViewClick() {
                    super.onAdViewClick();
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdViewClick,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                    if(isSuperGold){
                        SuperGoldHelper.INSTANCE.setBeginning(true);
                        SuperGoldHelper.INSTANCE.setPlantForm(rewardVideoAd.getCurrentPlatformInfoSimple());
                    }
                    if (adListener != null) {
                        adListener.onAdViewClick();
                    }
                }

                @Override
                public void onAdClose() {
                    isAdClose = true;
                    if (onGetRewardListener != null)
                        onGetRewardListener.getReward(adId, isAdClose, isAdRewardVerify, isAdError);
                    ShowProgressDialog.dismissProgressDialog(progressDialog);
                    rewardVideoAd.destroyAd();
                    Bus.INSTANCE.send(new BusEvent("action://video_success", describe));
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdClose,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                }

                @Override
                public void onAdError(int code, String msg) {
                    // Dismisses the dialog, flags and reports the error, destroys the ad, then
                    // shows a toast. AbsAdListener gets the same code-0 failure as the cached
                    // default-ad case, and videoFailed is broadcast.
                    ShowProgressDialog.dismissProgressDialog(progressDialog);
                    isAdError = true;
                    if (onGetRewardListener != null)
                        onGetRewardListener.getReward(adId, isAdClose, isAdRewardVerify, isAdError);
                    rewardVideoAd.destroyAd();
                    ToastUtils.show("广告加载失败，稍后再试");
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdError,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    buryPointForViewShow.setItemName("error:" + code + "_" + msg);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                    if (adListener != null) {
                        adListener.onDataLoadAdFailed(0, "默认广告");
                    }
                    BusManager.INSTANCE.videoFailed();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    isAdRewardVerify = true;
                    if (onGetRewardListener != null)
                        onGetRewardListener.getReward(adId, isAdClose, isAdRewardVerify, isAdError);
                    ShowProgressDialog.dismissProgressDialog(progressDialog);
                    BuryPointForViewShow buryPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onRewardVerify,activity.getClass());
                    buryPointForViewShow.setItemId(describe);
                    buryPointForViewShow.setItemName("onRewardVerify:" + rewardVerify + "_" + rewardAmount + "_" + rewardName);
                    BuryingPointConstantUtils.INSTANCE.viewShow(activity, buryPointForViewShow);
                }

                @Override
                public void onDownloadFinish(long totalBytes, String fileName, String appName, String platform) {
                    super.onDownloadFinish(totalBytes, fileName, appName, platform);
                    CvrApkUtils.INSTANCE.copy(activity, platform);
                    if (isSuperGold) {
                        List<CvrApkInfo> cvrApkInfoList = CvrApkUtils.INSTANCE.getYLB(activity);
                        if (!cvrApkInfoList.isEmpty())
                            SuperGoldHelper.INSTANCE.setFilePath(cvrApkInfoList.get(0).getApkPath());
                    }
                }

                @Override
                public void onDownloadActive(long totalBytes, String fileName, String appName, String platform) {
                    super.onDownloadActive(totalBytes, fileName, appName, platform);
                    CvrApkUtils.INSTANCE.saveCSJPath(activity, fileName);
                    if (isSuperGold)
                        SuperGoldHelper.INSTANCE.setFilePath(fileName);
                }
            });
            // A default ad is never loaded here. The dialog is dismissed, videoFailed is
            // broadcast, the ad is destroyed and the field cleared, so this call returns null and
            // the reward listener gets no callback.
            if (rewardVideoAd.isDefaultAd()) {
                ShowProgressDialog.dismissProgressDialog(progressDialog);
                BusManager.INSTANCE.videoFailed();
                rewardVideoAd.destroyAd();
                rewardVideoAd = null;
            } else {
                rewardVideoAd.loadAd();
            }
        }
        // onStartLoad fires on both branches, even for a default ad just discarded, but not when
        // the cool-down returned early.
        if (adListener != null) adListener.onStartLoad();
        return rewardVideoAd;
    }

    /**
     * 观看视频广告剩余时间
     */
    public static int playVideoAdRemainSpace() {
        // A missing key defaults to 0, which makes the elapsed time huge and the result negative,
        // so playback is allowed.
        long lastPlayTime = (long) MultiChannelSharedUtil.getParam(GameApplication.getApplication(), VIDEO_AD_PLAY_SPACE, 0L);
        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        // Elapsed time in whole seconds, truncated. A result of 0 or less means no wait is needed.
        int space = (int) ((currentTime - lastPlayTime) / 1000);
        return AppConfigManager.INSTANCE.getVideoAdPlaySpaceTime() - space;
    }

}
