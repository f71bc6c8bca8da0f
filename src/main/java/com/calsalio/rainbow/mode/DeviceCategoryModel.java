/*
 * Read-only holder of one device type; the id is a primitive int, so a missing id reads as 0
 * rather than null, while the name and icon may be null.
 */
package com.calsalio.rainbow.mode;

/**
 * A device type the user has devices of: its id, name and icon.
 */
public class DeviceCategoryModel {
    private int deviceTypeId;
    private String deviceTypeName;
    private String deviceTypeIcon;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }
}
