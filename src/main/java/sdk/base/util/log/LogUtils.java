package sdk.base.util.log;

import ssp.sdk.core.log.LogUtil2;

/**
 * Debug log line of the SDK's views; follows the SDK's one log switch (LogUtil2).
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        LogUtil2.debug(tag, msg);
    }
}
