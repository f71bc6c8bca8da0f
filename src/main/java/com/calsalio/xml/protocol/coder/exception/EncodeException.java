/*
 * Checked exception thrown by the packet encoder. It carries only a message, so callers must catch
 * or declare it and read getMessage for the cause.
 */
package com.calsalio.xml.protocol.coder.exception;

/**
 * A command that the device's protocol description can't carry: a field the command leaves out or
 * a value too large for its field (while checking is on), or a device with no description.
 */
public class EncodeException extends Exception {
    public EncodeException(String message) {
        super(message);
    }
}
