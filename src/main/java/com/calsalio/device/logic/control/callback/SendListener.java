/*
 * Both methods return the command word and data, so one listener can tell apart results for
 * several commands.
 */
package com.calsalio.device.logic.control.callback;

/**
 * The result of one command sent to a Bluetooth device: its command word and data, and on failure
 * what ended it.
 */
public interface SendListener {
    void onSendSuccess(int cmd, Object data);

    void onSendFailed(int cmd, Object data, Throwable throwable);
}
