package com.zendera.module_base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "yyyyMMdd" gives "20240131".
     */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
