/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's Coin, the out-parameter of its calls (not on any registry).
 */
package com.tmsdk.module.coin;

public class Coin {
    /** The account's coins after the call. */
    public int coinNum;
}
