/*
 * Keeps one Gson-serialized object per class in a private SharedPreferences file, keyed by the
 * class's full name, so an entry written by saveShareModel is found again by getShareModel with
 * the same class.
 */
package com.calsalio.share.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stores the per-platform login settings (WXShareModel, SinaShareModel, QQShareModel), one JSON
 * entry per class; a class never stored reads as a fresh instance.
 */
public class HetShareDBHelper {
    private static final String PREFS = "het_share_models";
    private static final Gson gson = new Gson();

    /**
     * Stored JSON wins; otherwise the class's no-argument constructor gives the defaults, and a
     * class that can't be created that way ends in IllegalArgumentException naming it.
     */
    public static <T> T getShareModel(Context context, Class<T> cls) {
        String json = prefs(context).getString(cls.getName(), null);
        if (json != null) {
            return gson.fromJson(json, cls);
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    public static void saveShareModel(Context context, Object model) {
        prefs(context).edit().putString(model.getClass().getName(), gson.toJson(model)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
