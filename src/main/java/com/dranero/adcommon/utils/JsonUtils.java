package com.dranero.adcommon.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * JSON conversion with Gson. Parsers return null for empty or unparsable text.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** A JSON object to a mutable map of key to T. */
    public static <T> Map<String, T> parseJsonToMap(String json, Class<T> clazz) {
        return fromJson(json, TypeToken.getParameterized(Map.class, String.class, clazz).getType());
    }

    /** A JSON array to a mutable list of T. */
    public static <T> List<T> parseJsonStringToObjectList(String json, Class<T> clazz) {
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> T parseJsonStringToObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String objectToJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String listToJson(List<?> list) {
        return GSON.toJson(list);
    }

    public static String mapToJson(Map<?, ?> map) {
        return GSON.toJson(map);
    }

    private static <T> T fromJson(String json, Type type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
