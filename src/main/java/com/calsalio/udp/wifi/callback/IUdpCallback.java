package com.calsalio.udp.wifi.callback;

/**
 * Outcome of a command sent to a device over the local network.
 */
public interface IUdpCallback {

    void onSuccess(int code, Object data);

    void onFailed(int code, Object data, Throwable throwable);
}
