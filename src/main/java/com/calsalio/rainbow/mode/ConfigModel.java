/*
 * One ActiveAndroid row in the ConfigModel table, with key and value stored as text columns and
 * saved through Model.
 */
package com.calsalio.rainbow.mode;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One key/value row of the app's own settings (ZalriViaConfig).
 */
@Table(name = "ConfigModel")
public class ConfigModel extends Model {
    @Column(name = "key")
    private String key;
    @Column(name = "value")
    private String value;

    /**
     * The key can only be written here, because no getter is defined.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
