/*
 * Writes each message to the Android debug log under one fixed tag.
 */
package com.veltefen.idocr.http;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.d("EidReader", msg);
    }
}
