/*
 * Stand-in for: the ShuMei anti-fraud device-id SDK (com.ishumei.smantifraud.SmAntiFraud), which no registry serves.
 * Called members only (GameApplication, RetrofitRequest, CocosManager). No fingerprinting: the device id is the system
 * property "standin.shumei.deviceId" when the run sets one, else a fixed id, and it is answered whether or not
 * create() ran (the API stand-in server knows a device by this id, the requests' appCheatId).
 */
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {

    public static final String DEVICE_ID_PROPERTY = "standin.shumei.deviceId";
    private static final String DEFAULT_DEVICE_ID = "smid-standin-device";

    public static class SmOption {
        private String organization;
        private String appId;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    private static SmOption option;

    public static void create(Context context, SmOption smOption) {
        option = smOption;
    }

    public static String getDeviceId() {
        return System.getProperty(DEVICE_ID_PROPERTY, DEFAULT_DEVICE_ID);
    }
}
