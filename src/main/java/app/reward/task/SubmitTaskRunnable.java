/*
 * Submits the worker's current reward task to the coin service and delivers the outcome to the
 * CoralADListener. The blocking CoinManager call runs inside run(), and the result is handed back
 * through the worker's onAsyncResult, so listener callbacks are dispatched by the worker. The
 * Submit event is reported before the call, and Submit_Success only when the service returns 0.
 */
package app.reward.task;

import android.content.Context;
import android.text.TextUtils;

import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.ManagerCreator;
import com.tmsdk.module.coin.SubmitResultItem;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.TaskResult;
import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADEvent;
import com.tz.sdk.core.report.ReporterEngine;
import com.tz.sdk.core.utils.DeviceUtil;
import com.tz.sdk.core.utils.LogUtil;

import java.util.ArrayList;

public class SubmitTaskRunnable implements Runnable {

    public final CoralAD ad;
    public final CoralADListener listener;
    public final Context context;
    public final TaskSubmitWorker worker;

    public SubmitTaskRunnable(TaskSubmitWorker worker,
                              Context context, CoralAD ad,
                              CoralADListener listener) {
        this.worker = worker;
        this.context = context;
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void run() {
        CoinRequestInfo info = new CoinRequestInfo();
        // An empty account id falls back to the device id, which is written back to the worker so
        // later requests reuse it.
        if (TextUtils.isEmpty(worker.accountId)) {
            worker.accountId = DeviceUtil.getDeviceId(context);
        }
        info.accountId = worker.accountId;
        info.loginKey = worker.loginKey;
        Coin coin = new Coin();
        ArrayList<SubmitResultItem> submitResults = new ArrayList<>();
        // worker.currentTask must already be set, since it is wrapped here and its toString is
        // logged below.
        TaskSubmitRequest request = new TaskSubmitRequest(worker.currentTask);
        LogUtil.debug("TZSDK_TaskRequest_submit", "submit task: " + worker.currentTask.toString(), false);
        ReporterEngine.get().onAdEvent(ADEvent.Submit, ad);
        // submitResults is filled by this call and read only when it returns 0.
        int result = ManagerCreator.getManager(CoinManager.class).SubmitBatchTask(info,
                request, coin, submitResults);
        worker.onAsyncResult(new Runnable() {
            @Override
            public void run() {
                // Any non-zero code is a failure: the worker's submitted flag is cleared and the
                // code is wrapped in a ResultCodeMessage for the listener.
                if (result != 0) {
                    worker.submitted = false;
                    ADError adError = new ResultCodeMessage(result);
                    LogUtil.error("TZSDK_TaskRequest_submit", "submit task failed: " + adError.toString(), false);
                    if (listener != null) {
                        listener.onTaskSubmitFailed(worker.currentTask, adError);
                    }
                } else {
                    ArrayList<TaskResult> taskResults = new ArrayList<>();
                    // Each returned item becomes a TaskResult tied to the current task; an empty
                    // result list still reports success, with an empty list.
                    for (SubmitResultItem item : submitResults) {
                        TaskResult taskResult = new TaskResult(worker.currentTask, item);
                        taskResults.add(taskResult);
                    }
                    LogUtil.debug("TZSDK_TaskRequest_submit", "submit task success: " + taskResults.toString(), false);
                    ReporterEngine.get().onAdEvent(ADEvent.Submit_Success, ad);
                    if (listener != null) {
                        listener.onTaskSubmitSuccess(taskResults);
                    }
                }
            }
        }, false);
    }

}
