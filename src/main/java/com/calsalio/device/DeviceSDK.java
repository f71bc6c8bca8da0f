package com.calsalio.device;

/**
 * The device module as the app's module table lists it (registered by DeviceLifeCycle); its
 * screens and controllers are reached through DeviceDetailSdkManager and the control delegates.
 */
public class DeviceSDK {
}
