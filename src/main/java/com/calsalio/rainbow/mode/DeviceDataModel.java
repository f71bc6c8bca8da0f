/*
 * Pairs a device type id with its device list; the list is handed out as held, so callers that
 * change it change this group.
 */
package com.calsalio.rainbow.mode;

import com.calsalio.basic.model.DeviceBean;

import java.util.List;

/**
 * One group of the sleep-data device list: a device type and the user's devices of that type.
 */
public class DeviceDataModel {
    private int deviceTypeId;
    private List<DeviceBean> devices;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public List<DeviceBean> getDevices() {
        return devices;
    }
}
