/*
 * Reads and writes strings in one private SharedPreferences file; a missing key reads as "".
 * Writes use apply, so they show in memory at once and reach disk later.
 */
package com.synotor.sdk.utils;

import android.content.Context;

/** The SDK's own settings (server address, access token). */
public class DMSPUtils {
    private static final String PREFS = "synotor_sdk";

    public static String getString(String key, Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
