/*
 * Two-outcome listener: success carries no data, and a failure carries the numeric code and the
 * cause.
 */
package com.calsalio.device.sdk.callback;

/**
 * The result of sending a command: code -1 transport, -2 the protocol can't carry it, else the
 * server's code.
 */
public interface OnSendListener {
    void onSucess();

    void onFailed(int code, Throwable e);
}
