/*
 * prepare stores the wanted product and callback and picks the default adapter. start begins a
 * legacy LE scan with this object as listener, and each matching advertisement is reported as a
 * copy of the product carrying the device's address. connect stops the scan, closes any earlier
 * GATT connection and opens a new one, reporting through its own callback. The scanning flag and
 * the gatt field are the shared state, and stopConfig must run before a new start can scan again.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.api.bind.base.factory.BleModuleFactory;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * The Bluetooth LE module: scans for devices whose advertised name matches the product's broadcast
 * name (any device when the product has none) and connects to the chosen one.
 */
public class BleModule implements BleModuleFactory, BluetoothAdapter.LeScanCallback {
    private DeviceProductBean target;
    private ScanCallback callback;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    /**
     * True only while startLeScan has accepted this listener; it stops start from registering
     * twice.
     */
    private boolean scanning;

    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public boolean prepare(DeviceProductBean device, ScanCallback callback, Activity activity) {
        this.target = device;
        this.callback = callback;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // Also false when Bluetooth is off, though the adapter is still kept for start and
        // connect.
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void start() {
        if (adapter != null && !scanning) {
            // The flag takes startLeScan's own result, so a refused scan leaves it false and a
            // later start tries again.
            scanning = adapter.startLeScan(this);
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Before prepare, advertisements are dropped without a report.
        if (target == null || callback == null || device == null) {
            return;
        }
        String name = device.getName();
        String wanted = target.getRadioCastName();
        // This is a prefix match: with broadcast name "AB", a device named "AB12" passes, while
        // one named "XAB" or with no name does not. A null or empty broadcast name lets every
        // device through.
        if (wanted != null && wanted.length() > 0 && (name == null || !name.startsWith(wanted))) {
            return;
        }
        // Each result is a fresh clone, so reported devices do not share the target's fields. A
        // device that advertises repeatedly is reported each time.
        DeviceProductBean found = target.clone();
        found.setDeviceMacAddr(device.getAddress());
        found.setBleBean(new DeviceProductBean.BleBean(device.getAddress(), name, rssi));
        callback.onDevicesFound(new DeviceProductBean[]{found});
    }

    @Override
    public void connect(final ConnectCallback<DeviceProductBean> callback, final DeviceProductBean device) {
        // Scanning stops before connecting, and any earlier GATT link is disconnected and closed,
        // so only one stays open.
        stopConfig();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // Falls back to the default adapter when prepare never ran.
        BluetoothAdapter bt = adapter != null ? adapter : BluetoothAdapter.getDefaultAdapter();
        // A missing or invalid MAC fails at once instead of reaching getRemoteDevice, which
        // rejects malformed addresses.
        if (bt == null || device == null || !BluetoothAdapter.checkBluetoothAddress(device.getDeviceMacAddr())) {
            callback.onFailed(new Exception("no bluetooth device to connect"));
            return;
        }
        Context context = AppDelegate.getAppContext();
        // autoConnect is false, so this is a direct connection attempt rather than waiting for the
        // device to appear.
        gatt = bt.getRemoteDevice(device.getDeviceMacAddr()).connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    callback.onConnected(device);
                } else if (status != BluetoothGatt.GATT_SUCCESS) {
                    g.close();
                    callback.onFailed(new Exception("bluetooth connect failed: " + status));
                }
            }
        });
        // connectGatt can return null, and in that case the failure is reported before connect
        // returns.
        if (gatt == null) {
            callback.onFailed(new Exception("bluetooth connect failed"));
        }
    }

    @Override
    public void stopConfig() {
        if (adapter != null && scanning) {
            adapter.stopLeScan(this);
        }
        scanning = false;
    }
}
