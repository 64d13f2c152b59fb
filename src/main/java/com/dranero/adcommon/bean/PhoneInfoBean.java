package com.dranero.adcommon.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dranero.adcommon.utils.HardwareUtils;
import com.dranero.adcommon.utils.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Device and app facts sent with every SSP request, collected once by {@link #initPhoneInfo} and
 * rendered as a URL-query fragment "k=v&k=v..." (values URL-encoded) that callers append to the
 * payload they encrypt.
 */
public class PhoneInfoBean {

    private static final Random RANDOM = new Random();

    private static volatile boolean inited;
    private static Context appContext;

    private static String osVersion = "";
    private static int sdkInt;
    private static String brand = "";
    private static String model = "";
    private static String manufacturer = "";
    private static String imei = "";
    private static String androidId = "";
    private static String mac = "";
    private static int screenWidth;
    private static int screenHeight;
    private static float density;
    private static String packageName = "";
    private static String appVersionName = "";
    private static int appVersionCode;

    /**
     * Reads the device and app facts. Safe to call again (it re-reads them); a null context does
     * nothing.
     */
    public static synchronized void initPhoneInfo(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        osVersion = nonNull(Build.VERSION.RELEASE);
        sdkInt = Build.VERSION.SDK_INT;
        brand = nonNull(Build.BRAND);
        model = nonNull(Build.MODEL);
        manufacturer = nonNull(Build.MANUFACTURER);
        imei = nonNull(HardwareUtils.getImei(appContext));
        androidId = nonNull(HardwareUtils.getAndroidId(appContext));
        mac = nonNull(HardwareUtils.getMacAddress(appContext));
        screenWidth = ScreenUtil.getScreenWidth(appContext);
        screenHeight = ScreenUtil.getScreenHeight(appContext);
        density = appContext.getResources().getDisplayMetrics().density;
        packageName = nonNull(appContext.getPackageName());
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(packageName, 0);
            appVersionName = nonNull(info.versionName);
            appVersionCode = info.versionCode;
        } catch (Exception e) {
            appVersionName = "";
            appVersionCode = 0;
        }
        inited = true;
    }

    /**
     * A request id unique per request: "&lt;current millis&gt;_&lt;8 random hex digits&gt;". The part before
     * the first "_" is sent as the request time.
     */
    public static String generalRequestId() {
        return System.currentTimeMillis() + "_" + String.format("%08x", RANDOM.nextInt());
    }

    /**
     * The device parameters: os, osv, sdk, brand, model, make, imei, androidId, oaid, mac, ip,
     * net, sw, sh, density, pkg, appv, appvc. Collects them first if that has not been done and a
     * context is given.
     */
    public static String getGeneralParam(Context context) {
        if (!inited && context != null) {
            initPhoneInfo(context);
        }
        Context ctx = appContext != null ? appContext : context;
        StringBuilder sb = new StringBuilder();
        append(sb, "os", "android");
        append(sb, "osv", osVersion);
        append(sb, "sdk", String.valueOf(sdkInt));
        append(sb, "brand", brand);
        append(sb, "model", model);
        append(sb, "make", manufacturer);
        append(sb, "imei", imei);
        append(sb, "androidId", androidId);
        append(sb, "oaid", readOaid(ctx));
        append(sb, "mac", mac);
        // ip and network type change while the app runs, so they are read each time
        append(sb, "ip", HardwareUtils.getIpAddress(ctx));
        append(sb, "net", String.valueOf(HardwareUtils.getNetType(ctx)));
        append(sb, "sw", String.valueOf(screenWidth));
        append(sb, "sh", String.valueOf(screenHeight));
        append(sb, "density", String.valueOf(density));
        append(sb, "pkg", packageName);
        append(sb, "appv", appVersionName);
        append(sb, "appvc", String.valueOf(appVersionCode));
        return sb.toString();
    }

    /**
     * The device parameters for a report about one platform: those of
     * {@link #getGeneralParam(Context)} followed by channelId and appChannel.
     */
    public static String getGeneralParam(Context context, int channelId, String appChannel) {
        StringBuilder sb = new StringBuilder(getGeneralParam(context));
        append(sb, "channelId", String.valueOf(channelId));
        append(sb, "appChannel", appChannel);
        return sb.toString();
    }

    /** The OAID the SDK stored in its preferences once the device-id SDK gave it, or "". */
    private static String readOaid(Context context) {
        if (context == null) {
            return "";
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("sdkShareName", Context.MODE_PRIVATE);
            return nonNull(sp.getString("emarOaid", ""));
        } catch (Exception e) {
            return "";
        }
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=');
        try {
            sb.append(URLEncoder.encode(nonNull(value), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(nonNull(value));
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
