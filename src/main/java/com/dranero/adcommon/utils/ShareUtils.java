/*
 * Thin wrappers over Android SharedPreferences for int, long and String values. Each call opens a
 * private preferences file, "sdkShareName" unless a non-empty file name is passed. Overloads
 * without a Context use the context held by SspSdkManager. A null context makes reads return
 * defaults (0 or "") and makes writes do nothing. Writes go through apply(), so they update the
 * in-memory values at once and reach disk asynchronously.
 */
package com.dranero.adcommon.utils;

import app.manager.SspSdkManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class ShareUtils {


    /**
     * Despite its name, the parameter is used as the preference key; the value is read from the
     * default file.
     */
    public static int getInt(String name) {
        return getInt(SspSdkManager.getInstance().getContext(), name);
    }


    /**
     * Writes to the default file through the overloads that take a null file name.
     */
    public static void putInt(String key, int value) {
        putInt(SspSdkManager.getInstance().getContext(), key, value);
    }


    public static void putString(String key, String value) {
        putString(SspSdkManager.getInstance().getContext(), key, value);
    }

    /**
     * 基于Long存储方式
     *
     * @param key     存储key
     */
    public static long getLong(Context context, String key) {
        // This overload always reads the default file and gives 0 for a missing key.
        long mLong = 0;
        if (context != null) {
            SharedPreferences shareStore = context.getSharedPreferences("sdkShareName", Activity.MODE_PRIVATE);
            mLong = shareStore.getLong(key, 0);
        }
        return mLong;
    }

    /**
     * 基于Long存储方式
     *
     * @param key     存储key
     * @param value   存储数据
     * @param name    存储文件名
     */
    public static void putLong(Context context, String key, long value, String name) {
        if (context != null) {
            // A null or empty name selects the default "sdkShareName" file, the same as the
            // overloads without a name.
            SharedPreferences shareStore = context.getSharedPreferences(StringUtils.isEmpty(name) ? "sdkShareName" : name, Activity.MODE_PRIVATE);
            final SharedPreferences.Editor editStore = shareStore.edit();
            editStore.putLong(key, value);
            editStore.apply();
        }
    }

    public static int getInt(Context context, String key) {
        // Passes the default file name explicitly, so this reads the same file as the null-name
        // write overloads.
        return getInt(context, key, "sdkShareName");
    }

    public static String getString(Context context, String key) {
        // A null name resolves to the default file in the three-argument overload, and a missing
        // key gives "" rather than null.
        return getString(context, key, null);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, key, value, null);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, key, value, null);
    }

    /**
     * 基于Int存储方式
     *
     * @param key     存储key
     * @return int 默认0
     */
    public static int getInt(Context context, String key, String name) {
        // Starts at 0 so that a null context yields the same result as a missing key.
        int res = 0;
        if (context != null) {
            SharedPreferences shareStore = context.getSharedPreferences(StringUtils.isEmpty(name) ? "sdkShareName" : name, Activity.MODE_PRIVATE);
            res = shareStore.getInt(key, 0);
        }
        return res;
    }

    public static String getString(String name) {
        // As in getInt(String), the parameter is the key, and it is read from the default file.
        return getString(SspSdkManager.getInstance().getContext(), name);
    }

    /**
     * 基于Long存储方式
     *
     * @param key     存储key
     * @param name    存储文件名
     * @return long 默认0
     */
    public static long getLong(Context context, String key, String name) {
        long mLong = 0;
        if (context != null) {
            SharedPreferences shareStore = context.getSharedPreferences(StringUtils.isEmpty(name) ? "sdkShareName" : name, Activity.MODE_PRIVATE);
            mLong = shareStore.getLong(key, 0);
        }
        return mLong;
    }

    /**
     * @param name    文件名
     * @param key     存储key
     */
    public static String getString(Context context, String key, String name) {
        // Starts as "" so that a null context also returns an empty string, never null.
        String res = "";
        if (context != null) {
            SharedPreferences shareStore = context.getSharedPreferences(StringUtils.isEmpty(name) ? "sdkShareName" : name, Activity.MODE_PRIVATE);
            res = shareStore.getString(key, "");
        }
        return res;
    }

    /**
     * 基于Int存储方式
     *
     * @param key     存储key
     * @param value   存储数据
     * @param name    存储文件名
     */
    public static void putInt(Context context, String key, int value, String name) {
        if (context != null) {
            SharedPreferences shareStore = context.getSharedPreferences(StringUtils.isEmpty(name) ? "sdkShareName" : name, Activity.MODE_PRIVATE);
            final SharedPreferences.Editor editStore = shareStore.edit();
            editStore.putInt(key, value);
            editStore.apply();
        }
    }

    /**
     * 基于String存储方式
     *
     * @param key     存储key
     * @param value   值
     * @param name    名字
     */
    public static void putString(Context context, String key, String value, String name) {
        if (context != null) {
            SharedPreferences shareStore = context.getSharedPreferences(StringUtils.isEmpty(name) ? "sdkShareName" : name, Activity.MODE_PRIVATE);
            final SharedPreferences.Editor editStore = shareStore.edit();
            // Storing a null value removes the key, so later reads return "".
            editStore.putString(key, value);
            editStore.apply();
        }
    }


    /**
     * 基于Long存储方式
     *
     * @param key     存储key
     * @param value   存储数据
     */
    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            // This overload always writes the default file, ignoring any file name.
            SharedPreferences shareStore = context.getSharedPreferences("sdkShareName", Activity.MODE_PRIVATE);
            final SharedPreferences.Editor editStore = shareStore.edit();
            editStore.putLong(key, value);
            editStore.apply();
        }
    }


}
