/*
 * Mutable row state for a switch list: the name and the on flag both have setters, and checked is
 * also public, so it can be flipped directly without the setter.
 */
package com.calsalio.rainbow.mode;

/**
 * One blanket row of the switch list: its name and whether it is switched on.
 */
public class DeviceSwitchModel {
    public boolean checked;
    private String deviceName;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
