/*
 * Contract for a device controller: onCreate starts it with a configuration, a data listener and a
 * protocol-load listener, and onResume, onPause and onDestroy follow. Each send reports its
 * outcome through an OnSendListener.
 */
package com.calsalio.device.sdk.callback;

/**
 * A device controller: T is what it sends, K its start-up configuration.
 */
public interface IDeviceControl<T, K> {
    boolean isDeviceReady();

    void send(T value, OnSendListener listener);

    void sendAndDelayUpdateUI(T value, OnSendListener listener);

    void onCreate(K config, OnDeviceDataListener listener, OnProtocolLoadListener loadListener);

    void onResume();

    void onPause();

    void onDestroy();
}
