/*
 * Generic listener contract: one call per parsed value, with an int code.
 */
package com.calsalio.bluetoothoperate.listener;

/** Every frame a device sends, parsed. */
public interface IReceiveCallback<T> {
    void onReceive(T data, int code);
}
