/*
 * Service-level BLE contract: init with a Context and a ValueCallback, scan for T devices through
 * a ListCallback, and connect or disconnect by device or MAC. read and write take Q request
 * parameters, and close ends the service.
 */
package com.calsalio.library.ble;

import android.content.Context;

import com.calsalio.library.ble.callback.GattCallback;
import com.calsalio.library.ble.data.ListCallback;
import com.calsalio.library.ble.data.ValueCallback;

public interface BleService<T, Q> {
    void init(Context context, ValueCallback callback);

    void startScan(ListCallback<T> callback);

    void connect(T device, GattCallback callback);

    void connect(String mac, GattCallback callback);

    boolean isConnected(T device);

    boolean isConnected(String address);

    void stopScan();

    void disconnect(T device);

    void disconnect(String mac);

    void read(Q para);

    void write(Q para);

    void close();
}
