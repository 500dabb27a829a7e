/*
 * Writes SDK debug messages to logcat under the fixed tag SynotorSDK.
 */
package com.synotor.sdk;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("SynotorSDK", msg);
    }
}
