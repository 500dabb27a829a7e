/*
 * Level-filtered wrapper over android.util.Log. Every debug, info, warn and error overload funnels
 * into log with a one-letter type. Nothing is printed until setEnabled(true) is called, since
 * enabled starts false. The level character decides which types pass; with the default 'v', all
 * four do. Each overload calls toString on the message before the enabled check, so a null message
 * throws NullPointerException even while logging is off.
 */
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
    private static String defaultTag = TAG;

    /**
     * 调试时使用
     */
    public static void debug(Object obj) {
        debug(defaultTag, obj);
    }

    public static void debug(String tag, Object obj) {
        debug(tag, obj, null);
    }

    public static void debug(String tag, Object obj, Throwable e) {
        log(tag, obj.toString(), e, 'd');
    }


    /**
     * Allowed levels per type: 'e' prints at level 'e' or 'v', 'w' at 'w' or 'v', and both 'd' and
     * 'i' at 'd' or 'v'. Example: at level 'w', warn prints but error, debug and info are dropped.
     */
    private static void log(String tag, String msg, Throwable th, char type) {
        if (enabled) {
            if ('e' == type && ('e' == Logger.level || 'v' == Logger.level)) {
                Log.e(tag, msg, th);
            } else if ('w' == type
                    && ('w' == level || 'v' == level)) {
                Log.w(tag, msg, th);
            } else if ('d' == type
                    && ('d' == level || 'v' == level)) {
                Log.d(tag, msg, th);
            } else if ('i' == type
                    && ('d' == level || 'v' == level)) {
                Log.i(tag, msg, th);
            }
        }
    }

    /**
     * A single static switch shared by every caller in the process.
     */
    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(Object obj) {
        info(defaultTag, obj);
    }

    public static void info(String tag, Object obj) {
        info(tag, obj, null);
    }

    public static void info(String tag, Object obj, Throwable e) {
        log(tag, obj.toString(), e, 'i');
    }

    public static void warn(Object obj) {
        warn(defaultTag, obj);
    }

    public static void warn(String tag, Object obj) {
        warn(tag, obj, null);
    }

    public static void warn(String tag, Object obj, Throwable e) {
        log(tag, obj.toString(), e, 'w');
    }

    public static void error(Object obj) {
        error(defaultTag, obj);
    }

    public static void error(String tag, Object obj) {
        error(tag, obj, null);
    }

    public static void error(String tag, Object obj, Throwable e) {
        log(tag, obj.toString(), e, 'e');
    }


}
