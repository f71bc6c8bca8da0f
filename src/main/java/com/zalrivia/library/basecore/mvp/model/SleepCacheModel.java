/*
 * One ActiveAndroid row per cache key. ZalriViaCache queries the cacheKey column by name, so
 * renaming it breaks those lookups; save and query come from Model.
 */
package com.zalrivia.library.basecore.mvp.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * ActiveAndroid table for cached sleep data: one row per key, holding the JSON text and when it
 * was saved.
 */
@Table(name = "SleepCacheModel")
public class SleepCacheModel extends Model {
    @Column(name = "cacheKey")
    private String cacheKey;
    @Column(name = "data")
    private String data;
    @Column(name = "saveTime")
    private long saveTime;

    /**
     * ActiveAndroid builds loaded rows with this no-argument constructor, so it must stay.
     */
    public SleepCacheModel() {
        super();
    }

    public SleepCacheModel(String cacheKey, String data) {
        super();
        this.cacheKey = cacheKey;
        this.data = data;
        this.saveTime = System.currentTimeMillis();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        // Every data change also stamps saveTime with the current milliseconds.
        this.saveTime = System.currentTimeMillis();
    }
}
