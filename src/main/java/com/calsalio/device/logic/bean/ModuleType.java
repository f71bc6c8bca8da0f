/*
 * Maps module kinds to their integer code, so callers compare getType() with the value stored on a
 * device.
 */
package com.calsalio.device.logic.bean;

/**
 * The device's communication module, as DeviceBean.getModuleType() gives it.
 */
public enum ModuleType {
    WIFI(1);

    private final int type;

    ModuleType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
