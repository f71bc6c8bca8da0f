/*
 * Polling settings for a Wi-Fi device; every data kind starts supported.
 */
package com.calsalio.device.sdk.bean;

/**
 * How a Wi-Fi device is polled: the interval (ms, 0: the default) and which data it supports,
 * updated from the product's configuration.
 */
public class DeviceParamBean {
    public long interval;
    public boolean supportConfig = true;
    public boolean supportRun = true;
    public boolean supportError = true;
    public boolean supportUdp = true;
}
