/*
 * Exception for an operation the device did not answer in time.
 */
package com.calsalio.bluetoothbase.exception;

/** The device did not answer in time. */
public class TimeoutException extends BleException {
    public TimeoutException() {
        super("Timeout");
    }
}
