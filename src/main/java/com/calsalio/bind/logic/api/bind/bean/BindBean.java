/*
 * Starts with only the device. BaseDeviceBinding.bind fills data with the server's bind answer on
 * success, so data stays null until then.
 */
package com.calsalio.bind.logic.api.bind.bean;

/** What a DeviceBinding binds: the device and the data the server's bind answered with. */
public class BindBean<T> {
    private T device;
    private Object data;

    public BindBean(T device) {
        this.device = device;
    }

    public T getDevice() { return device; }
    public void setDevice(T device) { this.device = device; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
}
