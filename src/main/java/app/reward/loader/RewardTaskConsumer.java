package app.reward.loader;

import com.tz.sdk.coral.task.RewardTask;

/**
 * A worker that takes the coin task the TaskSubmitWorker before it fetched (null when none).
 */
public interface RewardTaskConsumer {
    void setRewardTask(RewardTask task);
}
