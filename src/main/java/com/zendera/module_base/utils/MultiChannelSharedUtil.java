/*
 * Stores values of several types in one private SharedPreferences file, picking the typed putter
 * or getter by runtime class. setParam chooses from the value itself. getParam chooses from its
 * default, so the caller must pass a default of the type that was stored, or it gets the default
 * back.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key-value store (SharedPreferences "multi_channel_shared"). getParam answers with the
 * type of its default value: String, Integer, Long, Float or Boolean.
 */
public class MultiChannelSharedUtil {

    private static final String FILE_NAME = "multi_channel_shared";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Checks run in this order. Anything else, for example the Double 1.5, is stored as its
        // toString "1.5". Null stores null, which removes the key.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * @return the stored value, or defaultObject when there is none (or it has another type)
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        try {
            if (defaultObject instanceof Integer) {
                // Only a default of one of the four boxed types selects a typed getter; a null
                // default falls through to the String branch.
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else {
                // With a null default, a missing key reads as null.
                return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
            }
        } catch (ClassCastException e) {
            // A key stored with another type, such as an int read with a Long default, makes the
            // getter throw ClassCastException, and the default is returned instead.
            return defaultObject;
        }
    }
}
