/*
 * Reads and writes string values by key through ActiveAndroid queries on SleepCacheModel, on the
 * calling thread. One lazily made instance serves all callers.
 */
package com.zalrivia.library.basecore.cache;

import com.activeandroid.query.Select;
import com.zalrivia.library.basecore.mvp.model.SleepCacheModel;

import java.util.List;

/**
 * Key-value text cache kept as SleepCacheModel rows (the table BaseCore registers).
 */
public class ZalriViaCache {
    private static ZalriViaCache instance;

    private ZalriViaCache() {
    }

    /**
     * synchronized so that two threads can't each create an instance on the first call.
     */
    public static synchronized ZalriViaCache getIntance() {
        if (instance == null) {
            instance = new ZalriViaCache();
        }
        return instance;
    }

    /**
     * The stored text, or defValue when the key was never set.
     */
    public String getValue(String key, String defValue) {
        SleepCacheModel row = find(key);
        // A row whose data is null also yields defValue.
        return row == null || row.getData() == null ? defValue : row.getData();
    }

    public void setValue(String key, String value) {
        // Updating the found row instead of inserting keeps one row per key for writes made here.
        // SleepCacheModel.setData also refreshes its saveTime.
        SleepCacheModel row = find(key);
        if (row == null) {
            row = new SleepCacheModel(key, value);
        } else {
            row.setData(value);
        }
        row.save();
    }

    private SleepCacheModel find(String key) {
        List<SleepCacheModel> list = new Select().from(SleepCacheModel.class).where("cacheKey = ?", key).execute();
        // With duplicate keys only the first row returned is used; no match gives null.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }
}
