package app.reward.task;

import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.utils.LogUtil;

/**
 * Runs on the main thread when TaskSubmitWorker got a new task: the chain goes on to load the ads
 * for it.
 */
public class TaskResultCallback implements Runnable {
    public final TaskSubmitWorker worker;
    public final RewardTask task;

    public TaskResultCallback(TaskSubmitWorker worker, RewardTask task) {
        this.worker = worker;
        this.task = task;
    }

    @Override
    public void run() {
        worker.proceedToNext = true;
        LogUtil.debug("TZSDK_TaskRequest_onTaskReady", String.valueOf(task), true);
    }
}
