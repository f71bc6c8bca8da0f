/*
 * Outcome pair: onSuccess receives a code and data; onFailed also receives the cause.
 */
package com.calsalio.udp.wifi.callback;

/**
 * The result of one datagram sent to a LAN device.
 */
public interface IUdpCallback {
    void onSuccess(int code, Object data);

    void onFailed(int code, Object data, Throwable throwable);
}
