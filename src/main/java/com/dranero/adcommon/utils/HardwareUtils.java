/*
 * Reads device identifiers and the current network type on each call, without caching. Every
 * method catches its own failures and returns "" or NET_NONE rather than throwing, so callers can
 * put the results straight into request parameters.
 */
package com.dranero.adcommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device identifiers and network facts for SSP requests. Whatever the device does not give (no
 * permission, no context, no such interface) comes back as "" (or 0 for the network type).
 */
public class HardwareUtils {

    /**
     * Codes returned by getNetType; 0 means no connected network.
     */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_5G = 5;
    /** connected, kind unknown (ethernet, or a mobile type not listed) */
    public static final int NET_OTHER = 6;

    /** The IMEI / device id, or "" where the app may not read it (Android 10 and later). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists from API 26 on; earlier releases only have getDeviceId. A missing
            // phone-state permission or a restricted identifier throws, and the catch turns that
            // into "".
            String id = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // From Android 8 on this value is scoped to the app's signing key and user, so it
            // differs between apps.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when it is hidden or absent. */
    public static String getMacAddress(Context context) {
        try {
            // A null interface enumeration makes Collections.list throw; the catch then returns
            // "".
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used, and the first match decides the result
                // even when its address is empty.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xFF turns the signed byte into 0..255, so byte -1 prints "ff"
                    // rather than "ffffffff".
                    sb.append(String.format("%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            // no interfaces readable
        }
        return "";
    }

    /** The first non-loopback IPv4 address of the device, or "". */
    public static String getIpAddress(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Interfaces are taken in the order the system lists them, so the result may be a
                // Wi-Fi or a mobile address. IPv6 addresses are skipped.
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // no interfaces readable
        }
        return "";
    }

    /** "Android &lt;release&gt;". */
    public static String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The active network: {@link #NET_NONE}, {@link #NET_WIFI}, {@link #NET_2G} .. {@link #NET_5G},
     * or {@link #NET_OTHER}.
     */
    @SuppressLint("MissingPermission")
    public static int getNetType(Context context) {
        if (context == null) {
            return NET_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is still connecting counts as none.
            if (info == null || !info.isConnected()) {
                return NET_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NET_WIFI;
            }
            // Any connected type other than Wi-Fi or mobile, such as ethernet or VPN, is reported
            // as NET_OTHER.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NET_OTHER;
            }
            // Maps the mobile subtype to a generation: HSPAP gives NET_3G, LTE gives NET_4G and NR
            // gives NET_5G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NET_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NET_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NET_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NET_5G;
                // Unlisted subtypes, including NETWORK_TYPE_UNKNOWN, give NET_OTHER, because the
                // network is still connected.
                default:
                    return NET_OTHER;
            }
        } catch (Throwable e) {
            // A missing network-state permission also ends here, so it reads as no network.
            return NET_NONE;
        }
    }
}
