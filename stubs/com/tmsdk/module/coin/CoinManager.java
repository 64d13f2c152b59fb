/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's CoinManager (not on any registry). Plain behaviour, in memory: each account
 * has one new task of each type asked for (100 coins); a submit marks the account's tasks submitted
 * and grants their coins. Setting: nextSubmitError, when not 0, is the answer of the next submit.
 */
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoinManager {
    public static volatile int nextSubmitError;
    private final Map<String, CoinTask> tasks = new HashMap<>();
    private final Map<String, Integer> coins = new HashMap<>();
    private int next;

    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, Coin coin,
                                     ArrayList<CoinTaskType> out) {
        if (info == null || info.accountId == null || info.accountId.isEmpty()) {
            return 3001;
        }
        for (Integer type : taskTypes) {
            CoinTaskType taskType = new CoinTaskType();
            taskType.task_type = type;
            boolean fresh = false;
            for (CoinTask t : tasks.values()) {
                if (t.order_id.startsWith(info.accountId + "-") && t.task_type == type) {
                    taskType.coinTasks.add(t);
                    fresh |= t.task_status == 1;
                }
            }
            if (!fresh) {
                CoinTask t = new CoinTask();
                t.task_type = type;
                t.task_status = 1;
                t.coin_num = 100;
                t.order_id = info.accountId + "-" + (++next);
                tasks.put(t.order_id, t);
                taskType.coinTasks.add(t);
            }
            out.add(taskType);
        }
        coin.coinNum = coins.getOrDefault(info.accountId, 0);
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> submit, Coin coin,
                                            ArrayList<SubmitResultItem> out) {
        int error = nextSubmitError;
        nextSubmitError = 0;
        if (error != 0) {
            return error;
        }
        for (CoinTask t : submit) {
            CoinTask known = t == null ? null : tasks.get(t.order_id);
            SubmitResultItem item = new SubmitResultItem();
            item.orderId = t == null ? null : t.order_id;
            if (known == null || known.task_status == 3 || !known.order_id.startsWith(info.accountId + "-")) {
                item.errorCode = 3103;
            } else {
                known.task_status = 3;
                item.coinNum = known.coin_num;
                coins.merge(info.accountId, known.coin_num, Integer::sum);
            }
            out.add(item);
        }
        coin.coinNum = coins.getOrDefault(info.accountId, 0);
        return 0;
    }
}
