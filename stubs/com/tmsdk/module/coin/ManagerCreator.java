/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's ManagerCreator (not on any registry).
 */
package com.tmsdk.module.coin;

public class ManagerCreator {
    private static final CoinManager COIN_MANAGER = new CoinManager();

    @SuppressWarnings("unchecked")
    public static <T> T getManager(Class<T> type) {
        return type == CoinManager.class ? (T) COIN_MANAGER : null;
    }
}
