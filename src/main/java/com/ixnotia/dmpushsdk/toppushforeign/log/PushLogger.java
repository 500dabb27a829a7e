package com.ixnotia.dmpushsdk.toppushforeign.log;

import android.util.Log;

/**
 * Debug lines; channel state changes go out at info level instead.
 */
public class PushLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** A channel's state change (push turned on or off, alias or topic refused). */
    public static void logStatus(String tag, String msg) {
        Log.i(tag, msg);
    }
}
