/*
 * Pulls reward tasks of one type from the coin service, picks the first new task to submit and
 * hands it to the next worker in the chain. run() fetches the tasks and posts either a
 * TaskResultCallback or a failure through onSyncResult. doNext() then passes currentTask to a
 * RewardTaskConsumer and runs it. On failure, the listener's onTaskNotAvailable return value
 * decides whether the chain continues.
 */
package app.reward.task;

import android.annotation.SuppressLint;

import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.ManagerCreator;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.coral.task.RewardTask;
import com.tz.sdk.core.loader.BaseWorker;
import com.tz.sdk.core.utils.LogUtil;

import java.util.ArrayList;

import app.reward.loader.RewardTaskConsumer;

public final class TaskSubmitWorker extends BaseWorker<TaskSubmitWorker, CoralADListener> {

    /**
     * The single task type requested; it is also logged on failure.
     */
    public int taskType;
    public RewardTask currentTask;
    public String accountId;
    public String loginKey;
    /**
     * Changed only by the listener's answer on failure; a successful fetch leaves it true, so
     * doNext runs the next worker.
     */
    public boolean proceedToNext = true;
    public boolean finished = false;
    public CoinManager coinManager = null;

    public TaskSubmitWorker() {
        this.coinManager = ManagerCreator.getManager(CoinManager.class);
    }

    @Override
    public void run() {
        // Code -555 is reported when no CoinManager could be obtained.
        if (coinManager == null) {
            onTaskFailed(-555);
            return;
        }
        CoinRequestInfo requestInfo = new CoinRequestInfo();
        requestInfo.accountId = accountId;
        requestInfo.loginKey = loginKey;
        ArrayList<CoinTaskType> coinTaskTypes = new ArrayList<>();
        Coin coin = new Coin();
        // GetTasks takes a list, but only this one type is asked for.
        ArrayList<Integer> taskTypeList = new ArrayList<Integer>() {{
            add(taskType);
        }};
        LogUtil.debug("TZSDK_TaskRequest_GetTasks", String.format("pull tasks: %s, accountId = %s, loginKey = %s",
                taskTypeList.toString(), accountId, loginKey), false);
        int code = coinManager.GetTasks(requestInfo, taskTypeList, coin, coinTaskTypes);
        if (code != 0) {
            onTaskFailed(code);
            return;
        }
        ArrayList<CoinTask> oldTasks = new ArrayList<>();
        boolean first = true;
        if (coinTaskTypes.size() != 0) {
            // Only the first returned type group is examined.
            CoinTaskType type = coinTaskTypes.get(0);
            if (type != null && type.coinTasks != null && type.coinTasks.size() > 0) {
                // Example: tasks [A: SUBMIT, B: NEW, C: NEW] make B the current task with A
                // attached as an extra task, and C is ignored; tasks in any other state are
                // skipped.
                for (CoinTask ct : type.coinTasks) {
                    RewardTask task = new RewardTask(ct);
                    if (task.getTaskStatus() == RewardTask.TaskStatus.NEW) {
                        if (first) {
                            currentTask = task;
                            // Links the chosen task back to this worker through submitState.
                            currentTask.submitState = this;
                            first = false;
                        }
                    } else if (task.getTaskStatus() == RewardTask.TaskStatus.SUBMIT) {
                        oldTasks.add(ct);
                    }
                }
            }
        }
        // first still true means no NEW task was found; 3102 is reported even when SUBMIT-state
        // tasks exist.
        if (first) {
            // no new task available
            onTaskFailed(3102);
        } else {
            currentTask.setAccountId(accountId);
            currentTask.setLoginKey(loginKey);
            if (oldTasks.size() > 0) {
                // Tasks already in SUBMIT state are sent along with the new one.
                currentTask.extraCoinTasks.addAll(oldTasks);
            }
            LogUtil.debug("TZSDK_TaskRequest_onGetTaskSuccess",
                    String.valueOf(currentTask), false);
            onSyncResult(new TaskResultCallback(this, currentTask), true);
        }
    }

    @SuppressLint("DefaultLocale")
    public final void onTaskFailed(int code) {
        ResultCodeMessage message = new ResultCodeMessage(code);
        LogUtil.error("TZSDK_TaskRequest_onGetTaskFailed", String.format("TaskType = %d, %s",
                taskType, message), false);
        // The failure is delivered through onSyncResult; with no listener set, proceedToNext keeps
        // its current value.
        onSyncResult(new Runnable() {
            @Override
            public void run() {
                if (mIADLoaderListener != null) {
                    proceedToNext = mIADLoaderListener.onTaskNotAvailable(taskType, message);
                }
            }
        }, true);
    }

    @Override
    public void doNext() {
        // Only a RewardTaskConsumer receives the task; any other next worker is run without it.
        if (proceedToNext && mNextWorker != null) {
            if (mNextWorker instanceof RewardTaskConsumer) {
                ((RewardTaskConsumer) mNextWorker)
                        .setRewardTask(currentTask);
            }
            mNextWorker.run();
        }
    }

}
