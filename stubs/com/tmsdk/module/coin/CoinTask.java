/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's CoinTask (not on any registry). task_status: 1 new, 2 done not submitted, 3 submitted, 4 expired.
 */
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_type;
    public int task_status;
    public int coin_num;
    public String order_id;

    @Override
    public String toString() {
        return "CoinTask{task_type=" + task_type + ", task_status=" + task_status + ", coin_num=" + coin_num
                + ", order_id=" + order_id + "}";
    }
}
