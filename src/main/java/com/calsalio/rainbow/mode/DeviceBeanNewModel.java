/*
 * Extends the shared device bean with one more value, an update time read through its getter;
 * every other device field comes from DeviceBean.
 */
package com.calsalio.rainbow.mode;

import com.calsalio.basic.model.DeviceBean;

/**
 * A row of the paged bound-device list (/v1/device/getBind) with the time it was last changed,
 * by which the list pages; an empty one (no device id) is the list's trailing experience tile.
 */
public class DeviceBeanNewModel extends DeviceBean {
    private String updateTime;

    public String getUpdateTime() {
        return updateTime;
    }
}
