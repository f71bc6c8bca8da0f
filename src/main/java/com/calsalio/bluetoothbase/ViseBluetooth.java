/*
 * Process-wide gateway to the platform Bluetooth adapter. It runs one timed LE scan at a time and
 * tracks open GATT links by MAC address. init must run first; until then scans fail at once and
 * connect returns null. startScan replaces any running scan and arms a timeout on the main-thread
 * handler. connect and close manage the gatts map. clear stops the scan, drops pending timeouts
 * and closes every link.
 */
package com.calsalio.bluetoothbase;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The shared entry to the platform Bluetooth adapter: timed LE scans and the GATT links opened
 * through it, which {@link #clear()} stops and closes.
 */
public class ViseBluetooth {
    private static final ViseBluetooth INSTANCE = new ViseBluetooth();

    /**
     * The application context, kept so that long-lived links do not hold an activity.
     */
    private Context context;
    private BluetoothAdapter adapter;
    /**
     * Used only for scan timeouts, so removing all its callbacks affects nothing else.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before a scan is stopped automatically; 0 or less turns the automatic stop off.
     */
    private int scanTimeout = 10000;
    /**
     * The one scan this object is running, or null.
     */
    private PeriodScanCallback currentScan;
    /**
     * One link per MAC. A new connect to the same MAC closes the old link first.
     */
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();

    public static ViseBluetooth getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter stays null when the Bluetooth service is missing; scans and connects then
        // fail instead of throwing.
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public ViseBluetooth setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public void startScan(final PeriodScanCallback callback) {
        // Fails through the callback instead of throwing, so callers handle the disabled case and
        // a start failure the same way.
        if (adapter == null || !adapter.isEnabled()) {
            callback.onScanFail("Bluetooth is not enabled");
            return;
        }
        // Only one scan runs at a time. The previous one is stopped and its pending timeout
        // removed before this one starts.
        stopScan(currentScan);
        handler.removeCallbacksAndMessages(null);
        currentScan = callback;
        if (!adapter.startLeScan(callback)) {
            // Cleared so that a failed start is not mistaken later for the running scan.
            currentScan = null;
            callback.onScanFail("start scan failed");
            return;
        }
        callback.setScanning(true);
        if (scanTimeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the caller already stopped this scan, the timeout does nothing and
                    // scanTimeout is not reported.
                    if (callback.isScanning()) {
                        stopScan(callback);
                        callback.scanTimeout();
                    }
                }
            }, scanTimeout);
        }
    }

    public void stopScan(PeriodScanCallback callback) {
        // Does nothing for null or an already stopped scan, so it can be called twice. A pending
        // timeout of that scan is left in place but skipped by its isScanning check.
        if (callback == null || !callback.isScanning()) {
            return;
        }
        callback.setScanning(false);
        if (currentScan == callback) {
            currentScan = null;
        }
        if (adapter != null) {
            adapter.stopLeScan(callback);
        }
    }

    /** Opens a GATT link to the device with this MAC; null when there is no adapter. */
    public BluetoothGatt connect(String mac, BluetoothGattCallback callback) {
        if (adapter == null || context == null) {
            return null;
        }
        // Any earlier link to this MAC is disconnected and closed, so at most one stays open per
        // device.
        close(mac);
        // autoConnect is false, so this makes a single direct connection attempt rather than
        // waiting in the background for the device.
        BluetoothGatt gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, callback);
        if (gatt != null) {
            gatts.put(mac, gatt);
        }
        return gatt;
    }

    public void close(String mac) {
        // The link is removed from the map before it is closed, so closing an unknown or already
        // closed MAC does nothing.
        BluetoothGatt gatt = gatts.remove(mac);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /** Stops the running scan and closes every link opened here. */
    public void clear() {
        // The scan is stopped before the links are closed, and pending timeouts are removed so
        // none fires after this call.
        stopScan(currentScan);
        handler.removeCallbacksAndMessages(null);
        for (BluetoothGatt gatt : gatts.values()) {
            gatt.disconnect();
            gatt.close();
        }
        gatts.clear();
    }
}
