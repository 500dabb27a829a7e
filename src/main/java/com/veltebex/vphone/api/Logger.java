package com.veltebex.vphone.api;

import android.util.Log;

/**
 * 日志打印
 */
public class Logger {

    /**
     * 是否可以debug
     */
    private static boolean enabled = false;

    /**
     * debug输出的级别
     */
    private static char level = 'v';

    /**
     * 调试的
     */
    private static boolean traceEnabled = false;

    private static final String TAG = "TAG";
    private static String str = TAG;

    /**
     * 调试时使用
     */
    public static void debug(Object obj) {
        debug(str, obj);
    }

    public static void debug(String str, Object obj) {
        debug(str, obj, null);
    }

    public static void debug(String str, Object obj, Throwable e) {
        log(str, obj.toString(), e, 'd');
    }


    private static void log(String str, String str2, Throwable th, char c) {
        if (enabled) {
            if ('e' == c && ('e' == Logger.level || 'v' == Logger.level)) {
                Log.e(str, str2, th);
            } else if ('w' == c
                    && ('w' == level || 'v' == level)) {
                Log.w(str, str2, th);
            } else if ('d' == c
                    && ('d' == level || 'v' == level)) {
                Log.d(str, str2, th);
            } else if ('i' == c
                    && ('d' == level || 'v' == level)) {
                Log.i(str, str2, th);
            }
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(Object obj) {
        info(str, obj);
    }

    public static void info(String str, Object obj) {
        info(str, obj, null);
    }

    public static void info(String str, Object obj, Throwable e) {
        log(str, obj.toString(), e, 'i');
    }

    public static void warn(Object obj) {
        warn(str, obj);
    }

    public static void warn(String str, Object obj) {
        warn(str, obj, null);
    }

    public static void warn(String str, Object obj, Throwable e) {
        log(str, obj.toString(), e, 'w');
    }

    public static void error(Object obj) {
        error(str, obj);
    }

    public static void error(String str, Object obj) {
        error(str, obj, null);
    }

    public static void error(String str, Object obj, Throwable e) {
        log(str, obj.toString(), e, 'e');
    }


}
