/*
 * Single-method listener, generic over the type of result it receives.
 */
package com.calsalio.device.sdk.callback;

/**
 * Hears the detail screen's result (the device as last loaded, or the server's answer).
 */
public interface IDetailCallback<T> {
    void onResult(T t);
}
