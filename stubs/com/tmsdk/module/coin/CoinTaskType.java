/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's CoinTaskType (not on any registry).
 */
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public int task_type;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
