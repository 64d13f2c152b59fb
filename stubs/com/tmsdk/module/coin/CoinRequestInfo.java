/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's CoinRequestInfo (not on any registry).
 */
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
