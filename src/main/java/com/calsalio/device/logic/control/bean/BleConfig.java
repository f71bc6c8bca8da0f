/*
 * Holds the command converter and the protocol data version; clone returns a copy whose fields
 * refer to the same objects.
 */
package com.calsalio.device.logic.control.bean;

import com.calsalio.device.logic.control.callback.IDataConverter;

/**
 * What the Bluetooth device service is started with: the screen's converter of its commands and
 * the data version of the device's protocol.
 */
public class BleConfig implements Cloneable {
    private IDataConverter dataConverter;
    private String dataVersion;

    public IDataConverter getDataConverter() {
        return dataConverter;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    @Override
    public BleConfig clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the converter instance. The
            // catch cannot run, because the class implements Cloneable.
            return (BleConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
