package com.garsadex.bugreport.logger;

import android.content.Context;

/**
 * SDK logging front. Messages below the level given to init are dropped. The short names follow
 * the levels: a verbose, b debug, c warn; the long names take a format and its arguments.
 */
public final class Log {

    private static int minLevel = android.util.Log.VERBOSE;

    private Log() {
    }

    public static void init(Context context, int level) {
        minLevel = level;
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        if (level < minLevel) {
            return;
        }
        if (tr != null) {
            msg = msg + '\n' + android.util.Log.getStackTraceString(tr);
        }
        android.util.Log.println(level, tag, msg == null ? "null" : msg);
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            // A message that is not a format is logged with its arguments after it.
            StringBuilder sb = new StringBuilder(String.valueOf(fmt));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static void a(String tag, String msg) {
        print(android.util.Log.VERBOSE, tag, msg, null);
    }

    public static void a(String tag, String msg, Throwable tr) {
        print(android.util.Log.VERBOSE, tag, msg, tr);
    }

    public static void b(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void b(String tag, String msg, Throwable tr) {
        print(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void c(String tag, String msg) {
        print(android.util.Log.WARN, tag, msg, null);
    }

    public static void c(String tag, String msg, Throwable tr) {
        print(android.util.Log.WARN, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        print(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        print(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        print(android.util.Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(android.util.Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        print(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String fmt, Object... args) {
        print(android.util.Log.ERROR, tag, format(fmt, args), null);
    }

    public static void debug(String tag, String fmt, Object... args) {
        print(android.util.Log.DEBUG, tag, format(fmt, args), null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        print(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void info(String tag, String fmt, Object... args) {
        print(android.util.Log.INFO, tag, format(fmt, args), null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        print(android.util.Log.INFO, tag, msg, tr);
    }

    public static void warn(String tag, String fmt, Object... args) {
        print(android.util.Log.WARN, tag, format(fmt, args), null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        print(android.util.Log.WARN, tag, msg, tr);
    }

    public static void error(String tag, String fmt, Object... args) {
        print(android.util.Log.ERROR, tag, format(fmt, args), null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(android.util.Log.ERROR, tag, msg, tr);
    }
}
