/*
 * Combines a SubmitResultItem with the credentials of the RewardTask it belongs to, producing one
 * result object for callers. Coins and order id come from the item, not from the task's CoinTask,
 * and the message is looked up from the error code.
 */
package com.tz.sdk.coral.task;

import com.tmsdk.module.coin.SubmitResultItem;

import app.reward.task.ResultCodeMessage;

/**
 * 任务提交结果封装
 */
public final class TaskResult {
    public int code;
    public String msg;
    public int coins;
    public String orderId;
    public String accountId;
    public String loginKey;
    public boolean success;

    /**
     * Both arguments are dereferenced, so neither may be null.
     */
    public TaskResult(RewardTask task, SubmitResultItem item) {
        code = item.errorCode;
        // The description depends only on the numeric code, so equal codes always yield equal
        // messages.
        msg = new ResultCodeMessage(code).getDescription();
        coins = item.coinNum;
        orderId = item.orderId;
        accountId = task.getAccountId();
        loginKey = task.getLoginKey();
        // Success follows only from the code: errorCode 0 gives true, and any other value,
        // positive or negative, gives false.
        success = (code == 0);
    }

    public String getAccountId() {
        return accountId;
    }

    public int getCode() {
        return code;
    }

    public int getCoins() {
        return coins;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "TaskResult{" + "code=" + code + ", msg='" + msg + '\'' + ", coins=" + coins + ", orderId='" + orderId + '\''
                + ", accountId='" + accountId + '\'' + ", loginKey='" + loginKey + '\'' + ", success=" + success + '}';
    }
}
