/*
 * Stand-in for the MSA device-id SDK (com.bun.miitmdid.core.MdidSdkHelper), which no registry serves.
 * It answers with the OAID the run is given: the system property "standin.oaid", or setOaid(...) from
 * a test or the start command. With an id, InitSdk calls the listener with it and returns 0; with
 * none it returns the SDK's "device not supported" code 1008612 and calls nothing.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static volatile String oaid = System.getProperty("standin.oaid");

    public static void setOaid(String id) {
        oaid = id;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String id = oaid;
        if (id == null || id.isEmpty()) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return id;
                }
            });
        }
        return 0;
    }
}
