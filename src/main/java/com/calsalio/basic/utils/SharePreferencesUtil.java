/*
 * Every call opens the same private preferences file by name and reads or writes one key; Android
 * keeps one SharedPreferences object per name, so reopening it on each call is cheap.
 */
package com.calsalio.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in the app's one SharedPreferences file.
 */
public class SharePreferencesUtil {
    public static final String FILE_NAME = "calsalio_share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get later in the
        // same process sees the value even before it is saved.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Absent keys give null here and false, 0 or 0L in the other getters, so a stored false or
        // 0 can't be told from a missing key.
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void remove(Context context, String key) {
        // After removal the getters fall back to those defaults.
        prefs(context).edit().remove(key).apply();
    }
}
