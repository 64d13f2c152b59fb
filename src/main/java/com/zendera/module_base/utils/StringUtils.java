package com.zendera.module_base.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * String helpers of the base module. (Plain isEmpty callers may use com.dranero.adcommon.utils.StringUtils.)
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * A JSON array as a list of clazz; null when json is not such an array.
     */
    public static <T> List<T> stringToList(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String objectToJsonString(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The day of time (epoch ms) as yyyyMMdd, e.g. "20240131", in the device's time zone.
     */
    public static String getDateString4NoLine(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(time);
    }
}
