/*
 * Holds the device identity for reporting: the uuid passed in, the app's package name taken from
 * the context, and the build's model and SDK level read when the object is made.
 */
package com.tz.sdk.core.device;

import android.content.Context;
import android.os.Build;

import lombok.Data;

/**
 * The device as the reporter identifies it.
 */
@Data
public class DeviceBase {
    private final String uuid;
    private final String packageName;
    private final String model = Build.MODEL;
    private final int sdkInt = Build.VERSION.SDK_INT;

    public DeviceBase(Context context, String uuid) {
        this.uuid = uuid;
        this.packageName = context.getPackageName();
    }
}
