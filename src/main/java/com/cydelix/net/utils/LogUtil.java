package com.cydelix.net.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A message with arguments is formatted with String.format;
 * a message without arguments is logged as it is, so a literal '%' in it is safe.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            // A malformed pattern must not break the caller; log the raw text instead.
            return format;
        }
    }
}
