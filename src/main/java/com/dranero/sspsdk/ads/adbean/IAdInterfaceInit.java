package com.dranero.sspsdk.ads.adbean;

import android.content.Context;

/**
 * Starts one ad network's SDK. Implementations are created by reflection from
 * ChannelType.getInitImplClass(), so they need a public no-arg constructor.
 */
public interface IAdInterfaceInit {
    void initSdk(Context context, String appId);
}
