/*
 * One-method listener whose result is left open as a plain Object.
 */
package com.calsalio.device.sdk.callback;

/**
 * Hears that the device was deleted from the detail screen.
 */
public interface IDetailUnBindEvent {
    void onEvent(Object result);
}
