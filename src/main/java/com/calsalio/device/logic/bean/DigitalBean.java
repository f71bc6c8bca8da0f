/*
 * Wraps configuration text that callers parse into a DeviceConfigBean; DeviceApi.getDeviceConfig
 * emits it directly.
 */
package com.calsalio.device.logic.bean;

/**
 * A product's configuration record: its value is the JSON of a DeviceConfigBean.
 */
public class DigitalBean {
    private String value;

    public String getValue() {
        return value;
    }
}
