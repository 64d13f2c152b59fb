/*
 * Builds one coral ad for each ShanHu ad metadata returned for count. Each ad is wired to its own
 * H5DownloadListener, which holds the ad, the current reward task and a weak reference to the
 * loader listener. The list is handed over through onAsyncResult, and an empty list is reported as
 * a failure. setRewardTask has to be called before run(), because each listener copies the task
 * when it is built.
 */
package app.reward.loader;

import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADType;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.coral.h5.H5DownloadListener;

/**
 * Loads coral ads through ShanHu. Each ad gets the H5DownloadListener that carries the reward
 * task and the app's listener through download, install and activation.
 */
public final class CoralADWorker extends BaseWorker<CoralADWorker, CoralADListener> implements RewardTaskConsumer {
    public final Context context;
    public final ADType type;
    public final int count;
    public RewardTask rewardTask;

    public CoralADWorker(Context context, ADType type, int count) {
        this.context = context;
        this.type = type;
        this.count = count;
    }

    @Override
    public void setRewardTask(RewardTask task) {
        rewardTask = task;
    }

    @Override
    public void run() {
        final List<CoralAD> ads = new ArrayList<>();
        for (AdMetaInfo info : ShanHuAD.loadAds(count)) {
            CoralAD ad = new CoralAD(info);
            ad.setAdType(type);
            H5DownloadListener h5 = new H5DownloadListener(context);
            h5.ad = ad;
            h5.task = rewardTask;
            // The reference is weak, so the download listeners do not keep the loader listener
            // alive.
            h5.listenerRef = new WeakReference<>(mIADLoaderListener);
            ad.setBrowserListener(h5);
            ads.add(ad);
        }
        LogUtil.debug("TZSDK_CoralADWorker_load", ads.size() + " ads, task = " + rewardTask, false);
        onAsyncResult(new Runnable() {
            @Override
            public void run() {
                // The listener is read again at delivery time, and if it is null the result is
                // dropped.
                if (mIADLoaderListener == null) {
                    return;
                }
                if (ads.isEmpty()) {
                    // An empty load is reported as error 32 with the text "no ad fill" and never
                    // as an empty onAdLoaded.
                    mIADLoaderListener.onAdFailed(new ADError(32, "no ad fill"));
                } else {
                    mIADLoaderListener.onAdLoaded(ads);
                }
            }
        }, false);
    }
}
