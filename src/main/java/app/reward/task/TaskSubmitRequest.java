package app.reward.task;

import com.tmsdk.module.coin.CoinTask;
import com.tz.sdk.coral.task.RewardTask;

import java.util.ArrayList;

/**
 * The coin tasks one submit carries: the task itself, then the older done-but-unsubmitted ones.
 */
public class TaskSubmitRequest extends ArrayList<CoinTask> {

    public TaskSubmitRequest(RewardTask task) {
        add(RewardTask.coinTaskOf(task));
        addAll(RewardTask.extraCoinTasksOf(task));
    }
}
