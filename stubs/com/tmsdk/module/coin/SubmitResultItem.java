/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's SubmitResultItem (not on any registry).
 */
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public int errorCode;
    public int coinNum;
    public String orderId;
}
