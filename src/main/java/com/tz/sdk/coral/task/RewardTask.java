/*
 * Wraps a CoinTask together with account credentials and a list of extra tasks, exposing its coin
 * count, order id, type and status. submit starts submission for the TaskSubmitWorker held in
 * submitState by handing a SubmitTaskRunnable to ThreadUtil.doWork. The worker's submitted flag
 * makes submission happen once per worker. Nothing is submitted until submitState has been
 * assigned.
 */
package com.tz.sdk.coral.task;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tmsdk.module.coin.CoinTask;
import com.tz.sdk.coral.ad.CoralAD;
import com.tz.sdk.coral.callback.CoralADListener;
import com.tz.sdk.core.utils.thread.ThreadUtil;

import app.reward.task.SubmitTaskRunnable;
import app.reward.task.TaskSubmitWorker;

import java.util.ArrayList;

/**
 * 任务数据载体
 *
 */
public final class RewardTask {
    /**
     * 任务状态
     */
    public enum TaskStatus {
        /**
         * The int passed to each constant is not stored; getTaskStatus maps by declaration
         * position, so this order must match the numeric task_status codes 0 to 4.
         */
        UNKNOWN(0, "\u5176\u4ed6"),
        NEW(1, "\u5f85\u5b8c\u6210"),
        SUBMIT(2, "\u5df2\u5b8c\u6210\u5f85\u63d0\u4ea4"),
        DONE(3, "\u5df2\u5b8c\u6210\u5df2\u63d0\u4ea4"),
        EXPIRED(4, "\u5df2\u8fc7\u671f");

        TaskStatus(int value, String description) {}
    }

    public String accountId;
    public String loginKey;

    public CoinTask coinTask;
    /**
     * Created empty in the constructor, so extraCoinTasksOf returns a list rather than null for a
     * constructed task.
     */
    public ArrayList<CoinTask> extraCoinTasks;

    /**
     * Must be assigned before submit, otherwise submit returns without doing anything; its
     * submitted flag is the once-only guard.
     */
    public TaskSubmitWorker submitState;

    public RewardTask(@NonNull CoinTask task) {
        coinTask = task;
        extraCoinTasks = new ArrayList<>();
    }

    /**
     * 获取内部coinTask 用于提交任务
     */
    public static CoinTask coinTaskOf(RewardTask task){
        // Static accessor; passing a null task throws NullPointerException.
        return task.coinTask;
    }
    /**
     * 获取提交任务列表 用于提交任务
     */
    public static ArrayList<CoinTask> extraCoinTasksOf(RewardTask task){
        return task.extraCoinTasks;
    }

    /**
     * 获取账号id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取奖励金币数
     */
    public int getCoins() {
        return coinTask.coin_num;
    }

    /**
     * 获取任务错误码
     */
    public int getErrorCode() {
        // Returns the constant 0, the same value toString prints as errorCode.
        return 0;
    }

    /**
     * 获取登录key
     */
    public String getLoginKey() {
        return loginKey;
    }

    /**
     * 获取任务订单id
     */
    public String getOrderId() {
        return coinTask.order_id;
    }

    /**
     * 获取任务状态
     */
    public TaskStatus getTaskStatus() {
        TaskStatus ret;
        try {
            // Indexes by ordinal: task_status 2 yields SUBMIT, while a negative value or anything
            // from 5 upward throws and falls back to UNKNOWN.
            ret = TaskStatus.values()[coinTask.task_status];
        }catch (ArrayIndexOutOfBoundsException e){
            ret = TaskStatus.UNKNOWN;
        }
        return ret;
    }

    /**
     * 获取任务类型
     */
    public int getTaskType() {
        return coinTask.task_type;
    }

    /**
     * 设置账号id
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置登录账号密钥
     */
    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    /**
     * 提交任务
     */
    public void submit(@NonNull final Context context, @Nullable final CoralAD coralAD, final CoralADListener coralADListener) {
        // Read once into a local so the null check and the lock use the same worker even if
        // submitState is reassigned meanwhile.
        TaskSubmitWorker state = submitState;
        if (state == null) {
            return;
        }
        // Locking the worker rather than this task makes the once-only check hold for every
        // RewardTask that shares the worker.
        synchronized (state) {
            if (!state.submitted) {
                state.submitted = true;
                // A blank CoralAD replaces null so the runnable always receives an ad object.
                CoralAD ad = coralAD != null ? coralAD : new CoralAD();
                ThreadUtil.doWork(new SubmitTaskRunnable(state, context, ad, coralADListener));
            }
        }
    }

    @Override
    public String toString() {
        return "RewardTask{" + "errorCode=0" + ", accountId='" + accountId + '\'' + ", loginKey='" + loginKey + '\''
                + ", coinTask=" + coinTask + ", extraCoinTasks=" + extraCoinTasks + '}';
    }
}
