/*
 * String helpers for the SDK: binary-unit byte-size formatting, date formatting, stack-trace
 * capture, and the null-or-empty test used by the other utilities.
 */
package com.dranero.adcommon.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtils {
    /**
     * Binary multiples: K is 1024, M is 1,048,576, G is 1024 M and T is 1024 G.
     */
    private final static long K = 1024;
    private final static long M = K * K;
    private final static long G = M * K;
    private final static long T = G * K;

    public static String bytesToHuman(long size) {
        long[] dividers = new long[]{T, G, M, K, 1};
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        // Zero and negative sizes give "0 B".
        if (size < 1) {
            return "0 " + units[units.length - 1];
        }

        String result = null;
        // Dividers are scanned from largest to smallest, so the first one not above size wins. For
        // example, 1536 is below M but at least K, giving 1.5 and "1.5 KB". Since size is at least
        // 1 and the last divider is 1, result is always set.
        for(int i= 0;i<dividers.length;i++) {
            long divider = dividers[i];
            if (size >= divider) {
                result = format(size, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format(long value, long divider, String unit) {
        double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2048 bytes gives "2 KB";
        // the decimal separator follows the default locale.
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }

    // yyyy-MM-dd
    public static String getDateString4(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time);
    }


    /**
     * 格式化错误信息
     *
     * @param ex
     * @return
     */
    public static String getStackTrace(Throwable ex) {
        // Falls back to the throwable's message if capture fails, and that message can be null.
        String stackTraceString = " ";
        try {
            StringWriter info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info, true);
            ex.printStackTrace(printWriter);
            printWriter.flush();
            info.flush();
            stackTraceString = info.toString();
        } catch (Exception e) {
            e.printStackTrace();
            stackTraceString = ex.getMessage();
        }
        return stackTraceString;
    }


    /**
     * Returns true if a CharSequence is either null or a zero length string.
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}
