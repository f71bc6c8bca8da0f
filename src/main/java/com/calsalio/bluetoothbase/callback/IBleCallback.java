/*
 * Generic result callback for one BLE operation. It delivers either the returned data with an
 * integer code, or the exception that ended the operation.
 */
package com.calsalio.bluetoothbase.callback;

import com.calsalio.bluetoothbase.exception.BleException;

/**
 * Result of one BLE operation: the data it brought back (with a code: a command, a channel or the
 * MTU, as the operation says) or the exception that ended it.
 */
public interface IBleCallback<T> {
    void onSuccess(T data, int code);

    void onFailure(BleException exception);
}
