/*
 * Gathers device, SIM, network and app facts for request parameters. Each public getter stands
 * alone, and most turn a missing service, a null value or an exception into "" or a fixed
 * placeholder. getDeviceUniqueId falls back to a random id stored in SharedPreferences, so calling
 * init early creates that id once. The private helpers packageInfo, wifiInfo and nonNull carry the
 * shared null handling.
 */
package com.zendera.module_base.utils.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Device and app facts sent with requests (common parameters, PhoneVo) and to the ad SDK. What the
 * system does not let the app read comes back as "" (never null).
 */
public class DeviceUtils {

    /**
     * The preferences file and key that hold the generated id; renaming either loses the stored
     * id, and a new one is made on the next call.
     */
    private static final String PREFS = "device_utils";
    private static final String KEY_UNIQUE_ID = "device_unique_id";
    /**
     * The placeholder Android reports for a hidden MAC, returned here whenever wlan0 gives no
     * address.
     */
    private static final String NO_MAC = "02:00:00:00:00:00";

    /** Makes sure this installation's id exists before the first request uses it. */
    public static void init(Context context) {
        // The result is dropped; on a device that returns an IMEI, nothing is stored.
        getDeviceUniqueId(context.getApplicationContext());
    }

    /**
     * The IMEI where the system still hands it out, otherwise an id made on first use and kept
     * for this installation.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceUniqueId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android 10 (Q) the telephony read is skipped and the stored id is used. O to P
            // read getImei and older versions getDeviceId.
            if (tm != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
        } catch (Exception ignored) {
            // no permission
        }
        // The id lives in private preferences, so it holds until the app data is cleared or the
        // app is removed.
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its four dashes removed gives 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, but the in-memory preferences already hold the id,
            // so an immediate second call returns the same value.
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission surfaces as an exception and becomes "", the same as a null
            // number.
            return tm == null ? "" : nonNull(tm.getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : nonNull(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : nonNull(tm.getSimOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address from the network interface, or 02:00:00:00:00:00 when hidden.
     */
    public static String getMacCommon(Context context) {
        try {
            // Walks every interface but reads only the one named wlan0, in any letter case; the
            // first wlan0 without a hardware address ends the search.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two uppercase hex digits; a negative byte such as -86
                    // prints as AA because %X formats a Byte as its unsigned value (-86 + 256 =
                    // 170).
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        // Reached when there is no wlan0, when it has no address, or when listing the interfaces
        // throws.
        return NO_MAC;
    }

    /** The first non-loopback IPv4 address of the device, or "". */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Skips loopback and IPv6 addresses; the first match in enumeration order
                    // wins, whichever interface it is on.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return "";
    }

    /** SSID of the connected Wi-Fi, without quotes, or "". */
    public static String getRouterName(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null || info.getSSID() == null) return "";
        // The system wraps a named SSID in double quotes; every quote is stripped, so "\"Home\""
        // becomes Home.
        return info.getSSID().replace("\"", "");
    }

    /** BSSID of the connected Wi-Fi, or "". */
    public static String getRouterAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : nonNull(info.getBSSID());
    }

    /**
     * The Bluetooth address; "" when the system hides it or there is no adapter.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBtAddressByReflection(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth.
            return adapter == null ? "" : nonNull(adapter.getAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            // On O and later Build.getSerial needs a permission and throws without it, and the
            // catch then returns Build.UNKNOWN rather than "".
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? nonNull(Build.getSerial()) : nonNull(Build.SERIAL);
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    public static String getPhoneBrand() {
        return nonNull(Build.BRAND);
    }

    public static String getDeviceSdkCode() {
        // The API level as text, for example "29" on Android 10.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel() {
        return nonNull(Build.MODEL);
    }

    public static String getOsVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    /** The "Serial" line of /proc/cpuinfo, or "0000000000000000" when there is none. */
    public static String getCPUSerial() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that start with Serial are checked; the text after the first colon is
                // trimmed, so "Serial\t\t: 00ab" gives "00ab".
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
            // not readable
        }
        // Also returned when the file cannot be read, or when the Serial line has no colon.
        return "0000000000000000";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static long getCurrentVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) return 0;
        // getLongVersionCode exists from P on; before that the int versionCode is widened to long.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : nonNull(info.versionName);
    }

    /**
     * The user-installed apps: {"appPackage": "pkg1,pkg2,..."}; null when the list cannot be read.
     */
    public static Map<String, String> getAppList(Context context) {
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            List<String> names = new ArrayList<>();
            for (PackageInfo p : packages) {
                ApplicationInfo ai = p.applicationInfo;
                // Keeps packages without FLAG_SYSTEM, and also any whose applicationInfo is null.
                if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    names.add(p.packageName);
                }
            }
            Map<String, String> map = new HashMap<>();
            // Names are joined with commas in the order PackageManager returns them; an empty list
            // gives "" under appPackage.
            map.put("appPackage", TextUtils.join(",", names));
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other getters, a failure here gives null rather than "".
            return null;
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up this app's own package; a null result makes the version code 0 and the
            // version name "".
            return null;
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            // A missing service and an exception both give null, which the SSID and BSSID getters
            // turn into "".
            return null;
        }
    }

    private static String nonNull(String s) {
        // Used by most getters, so a null platform value reaches callers as "".
        return s == null ? "" : s;
    }
}
