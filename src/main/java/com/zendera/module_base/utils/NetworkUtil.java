package com.zendera.module_base.utils;

import android.content.Context;

import com.dranero.adcommon.utils.HardwareUtils;

/**
 * Network state from the ConnectivityManager, read through {@link HardwareUtils#getNetType}.
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    public static boolean isNetworkConnected(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }

    public static boolean isNetDisconnected(Context context) {
        return !isNetworkConnected(context);
    }

    /**
     * @return 0 none, 1 wifi, 2/3/4 for 2G/3G/4G, 5 any other mobile data
     */
    public static int getNetworkState(Context context) {
        int type = HardwareUtils.getNetType(context);
        // HardwareUtils' 5G and its "other" (6) both count as other mobile data here
        return type > NETWORK_4G ? NETWORK_MOBILE : type;
    }
}
