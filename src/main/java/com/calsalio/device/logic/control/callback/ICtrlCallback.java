/*
 * DeviceControlDelegate calls one method per send; SDK failure code -2 goes to onProtocolError.
 */
package com.calsalio.device.logic.control.callback;

/**
 * The result of a control command: sent, failed, or not carried by the device's protocol.
 */
public interface ICtrlCallback {
    void onSucess();

    void onFailed(Throwable throwable);

    void onProtocolError(Throwable throwable);
}
