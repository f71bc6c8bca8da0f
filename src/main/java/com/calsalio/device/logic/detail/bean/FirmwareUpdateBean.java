/*
 * A device's firmware versions, as returned by the version check.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * The device's firmware: the version it runs and, when there is one, the newer version, its id
 * and where its file is.
 */
public class FirmwareUpdateBean implements Serializable {
    private String oldDeviceVersion;
    private String newDeviceVersion;
    /**
     * Identifies the new version to confirmUpgrade and getUpgradeProgress.
     */
    private String deviceVersionId;
    private String filePath;
    private String releaseNote;

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public String getDeviceVersionId() {
        return deviceVersionId;
    }

    /**
     * The URL the BLE upgrader downloads the image from.
     */
    public String getFilePath() {
        return filePath;
    }
}
