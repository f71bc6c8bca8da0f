/*
 * Holds the UUID strings for the service, the control and data characteristics and the descriptor,
 * plus an enabled flag. The setters return this so calls can be chained, as in new
 * UuidConfig().setDataUuid(id).setEnabled(false).
 */
package com.calsalio.nordicupgrade.model;

/**
 * <pre>
 *     desc   : Uuid配置
 * </pre>
 */
public class UuidConfig {
    private String serviceUuid = "0000fe59-0000-1000-8000-00805f9b34fb";
    private String controlUuid = "8ec90003-f315-4f60-9fb8-838830daea50";
    /**
     * This has the same default as controlUuid, so control and data point at one characteristic
     * unless one of them is changed.
     */
    private String dataUuid = "8ec90003-f315-4f60-9fb8-838830daea50";
    //描述符
    private String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * This field is public and defaults to true. It can be read or changed directly or through
     * isEnabled and setEnabled.
     */
    public boolean enabled = true;

    public String getServiceUuid() {
        return serviceUuid;
    }

    public UuidConfig setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
        return this;
    }

    public String getControlUuid() {
        return controlUuid;
    }

    public UuidConfig setControlUuid(String controlUuid) {
        this.controlUuid = controlUuid;
        return this;
    }

    public String getDataUuid() {
        return dataUuid;
    }

    public UuidConfig setDataUuid(String dataUuid) {
        this.dataUuid = dataUuid;
        return this;
    }

    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public UuidConfig setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public UuidConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
