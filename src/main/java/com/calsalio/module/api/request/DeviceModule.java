package com.calsalio.module.api.request;

/**
 * The device module a module is given in its ApiModule context.
 */
public interface DeviceModule extends IUdpDeviceModule {
}
