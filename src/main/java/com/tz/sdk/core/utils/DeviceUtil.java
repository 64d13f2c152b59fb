/*
 * Gives the device an id that stays the same from call to call, preferring the system ANDROID_ID.
 */
package com.tz.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtil {

    /** ANDROID_ID, or else an id made once and kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("tz_sdk", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        // Only the first call without ANDROID_ID makes a UUID; later calls read back the saved
        // one.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
