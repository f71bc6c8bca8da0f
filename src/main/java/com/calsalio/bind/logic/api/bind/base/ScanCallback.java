/*
 * Adds a batch callback to the single-device one; BleModule sends batches of one device.
 */
package com.calsalio.bind.logic.api.bind.base;

/** Told of the devices a configuring module finds, one batch at a time. */
public interface ScanCallback<T> extends com.calsalio.bind.logic.api.bind.callback.ScanCallback {
    void onDevicesFound(T[] devices);
}
