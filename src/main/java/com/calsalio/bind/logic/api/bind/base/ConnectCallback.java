/*
 * Modules call onConnected with the same device they were asked to connect to.
 */
package com.calsalio.bind.logic.api.bind.base;

/** Told whether the module could connect to the device it is to bind. */
public interface ConnectCallback<T> {
    void onConnected(T device);

    void onFailed(Throwable e);
}
