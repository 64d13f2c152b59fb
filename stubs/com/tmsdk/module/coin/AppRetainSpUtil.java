/*
 * Stand-in for: the Tencent tmsdk coin-task SDK's AppRetainSpUtil (not on any registry). Plain behaviour: the
 * records are kept in memory as JSON, keyed by package name.
 */
package com.tmsdk.module.coin;

import java.util.concurrent.ConcurrentHashMap;

public class AppRetainSpUtil {
    private static final Prefs PREFS = new Prefs();

    public static Prefs getISharePreferenceImp() {
        return PREFS;
    }

    public static class Prefs {
        private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

        public String getString(String key, String def) {
            return key == null ? def : values.getOrDefault(key, def);
        }

        public void putString(String key, String value) {
            if (key != null && value != null) {
                values.put(key, value);
            }
        }
    }
}
