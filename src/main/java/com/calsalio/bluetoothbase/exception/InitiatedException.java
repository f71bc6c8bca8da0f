/*
 * Exception for a connection whose setup failed, so a queued command was not sent.
 */
package com.calsalio.bluetoothbase.exception;

/** The connection could not be set up (services or pipes), so a queued command was dropped. */
public class InitiatedException extends BleException {
    public InitiatedException() {
        super("Initiated exception");
    }
}
