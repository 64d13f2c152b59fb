package com.dranero.reward.manager;

import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.sdk.SdkManager;

/**
 * Ad-module values the download code needs; the user agent is the one the ad SDK collected.
 */
public class ADManager {

    private static final ADManager INSTANCE = new ADManager();

    public static ADManager getInstance() {
        return INSTANCE;
    }

    /**
     * The WebView user agent the ad SDK stored, else the system's http.agent.
     */
    public String getUserAgent() {
        String userAgent = SdkManager.getInstance().getUserAgent();
        if (StringUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent", "");
        }
        return userAgent;
    }
}
