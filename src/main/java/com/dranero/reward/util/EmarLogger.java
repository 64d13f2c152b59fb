package com.dranero.reward.util;

import ssp.sdk.core.log.LogUtil2;

/**
 * Log lines of the reward module, through the SDK's log switch.
 */
public class EmarLogger {

    public static void d(String tag, String msg) {
        LogUtil2.debug(tag, msg);
    }
}
