/*
 * Thin helpers over SharedPreferences. Settings, display names and device serials live in the
 * default preferences under keys suffixed with the user. Each user's blacklist is a separate
 * private file named dm_blacklist plus the user, mapping SIP account to nickname. Removing an
 * entry stores an empty nickname rather than deleting the key, so getNonEmptyBlacklist filters
 * those out while getBlacklist returns every stored value. Default-file writes commit
 * synchronously; blacklist writes use asynchronous apply.
 */
package com.veltebex.vphone.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrefUtils {

    public static String getDefaultString(String key, Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getString(key, "");
    }

    /**
     * Collects the stored values (the nicknames, not the SIP keys) in no defined order. Entries
     * cleared by removeFromBlacklist appear as empty strings.
     */
    public static List<String> getBlacklist(Context context, String user) {
        String access_sp = "dm_blacklist" + user;
        SharedPreferences preferences = context.getSharedPreferences(access_sp, Context.MODE_PRIVATE);
        Map<String, ?> tempMap = preferences.getAll();
        List resultList = new ArrayList<>();
        if (tempMap.size() > 0) {
            resultList.addAll(tempMap.values());
        }
        return resultList;
    }

    /**
     * Marks an entry as removed by writing an empty nickname under its SIP key; the key itself
     * stays in the file.
     */
    public static void removeFromBlacklist(Context context, String user, String sip) {
        String access_sp = "dm_blacklist" + user;
        SharedPreferences preferences = context.getSharedPreferences(access_sp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sip, "");
        editor.apply();
    }

    /**
     * Writing the same SIP key again overwrites it, so each account holds one nickname.
     */
    public static void putBlacklistEntry(Context context, String user, String sip, String nickName) {
        String access_sp = "dm_blacklist" + user;
        SharedPreferences preferences = context.getSharedPreferences(access_sp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sip, nickName);
        editor.apply();
    }

    /**
     * Only String, Integer, Boolean, Float and Long values are written. Any other type, or null,
     * leaves the key untouched, yet commit still runs and its result is returned. commit writes to
     * disk synchronously on the calling thread.
     */
    public static boolean putDefaultValue(String key, Object value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        return editor.commit();
    }

    /**
     * The key is dm_displayname followed by the user; for example, user 1001 gives
     * dm_displayname1001.
     */
    public static boolean saveDisplayName(String user, String name, Context context) {
        return putDefaultValue("dm_displayname" + user, name, context);
    }

    /**
     * Returns the caller's default when the key is absent.
     */
    public static boolean getDefaultBoolean(String key, boolean value, Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getBoolean(key, value);
    }

    public static float getDefaultFloat(String key, Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getFloat(key, 0.0f);
    }

    /**
     * Returns the SIP keys of entries whose nickname is non-empty. The cast assumes every value in
     * the file is a String.
     */
    public static List<String> getNonEmptyBlacklist(Context context, String user) {
        String access_sp = "dm_blacklist" + user;
        SharedPreferences preferences = context.getSharedPreferences(access_sp, Context.MODE_PRIVATE);
        Map<String, ?> tempMap = preferences.getAll();
        List<String> resultList = new ArrayList<>();
        for (Map.Entry<String, ?> stringEntry : tempMap.entrySet()) {
            if (!TextUtils.isEmpty((CharSequence) stringEntry.getValue())) {
                resultList.add(stringEntry.getKey());
            }
        }
        return resultList;
    }

    public static boolean saveDevSn(String user, String devsn, Context context) {
        return PrefUtils.putDefaultValue("dm_devsn" + user, devsn, context);
    }

    /**
     * Returns 0 when the key is absent; a key that holds a non-int value makes getInt throw
     * ClassCastException.
     */
    public static Integer getDefaultInt(String key, Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getInt(key, 0);
    }

    public static String getDisplayName(String user, Context context) {
        return getDefaultString("dm_displayname" + user, context);
    }

    public static String getDevSn(String user, Context context) {
        return getDefaultString("dm_devsn" + user, context);
    }
}
