/*
 * Adapts the BleConnector interface onto the library's shared singletons: scans go through
 * ViseBluetooth, while connection checks, disconnects, reads and writes go through
 * BluetoothDeviceManager. Three internal callbacks are handed to the library and turn its events
 * into calls on the caller's listeners, dropping events while no listener is set. Each startLeScan
 * or connectMonitor call replaces the stored listeners, so events from every device monitored
 * through one instance reach only the listeners supplied most recently.
 */
package com.calsalio.bluetoothoperate;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.library.connect.BleConnector;
import com.calsalio.library.connect.callback.ConnectCallback;
import com.calsalio.library.connect.callback.ScanCallback2;
import com.calsalio.library.connect.callback.SignalCallback;

/**
 * 功能描述: 蓝牙SDK入口类
 */
public class BluetoothSDK implements BleConnector<BluetoothLeDevice, CmdInfo> {

    /**
     * These listeners are set by startLeScan (scan) and connectMonitor (connect and signal), and
     * are read from the library callbacks below.
     */
    private ConnectCallback mBleConnectCallback;
    private ScanCallback2 mBleScanCallback;
    private SignalCallback mConnectStatusCallback;

    /**
     * A timeout and a scan failure both become onError, the timeout with the fixed text "scan
     * timeout".
     */
    private PeriodScanCallback periodScanCallback = new PeriodScanCallback() {
        @Override
        public void scanTimeout() {
            if (mBleScanCallback != null) {
                mBleScanCallback.onError("scan timeout");
            }
        }

        @Override
        public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
            if (mBleScanCallback != null) {
                mBleScanCallback.onScanned(bluetoothLeDevice);
            }
        }

        @Override
        public void onScanFail(String msg) {
            if (mBleScanCallback != null) {
                mBleScanCallback.onError(msg);
            }
        }
    };


    /**
     * This one instance is given to every monitored device, so it cannot tell devices apart; a
     * null exception becomes an empty failure message.
     */
    private final IConnectCallback connectCallback = new IConnectCallback() {
        @Override
        public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
            if (mBleConnectCallback != null) {
                mBleConnectCallback.onConnected(bluetoothGatt, status);
            }
        }

        @Override
        public void onConnectFailure(BleException exception) {
            if (mBleConnectCallback != null) {
                mBleConnectCallback.onFailure(exception != null ? exception.getDescription() : "");
            }
        }

        @Override
        public void onDisconnect(String reason) {
            if (mBleConnectCallback != null) {
                mBleConnectCallback.onDisconnected(reason);
            }
        }
    };

    private IConnectStatusCallback connectStatusCallback = new IConnectStatusCallback() {
        @Override
        public void onStatus(int status) {
            if (mConnectStatusCallback != null) {
                mConnectStatusCallback.onSignal(status);
            }
        }
    };


    /**
     * Answers from the state kept by periodScanCallback.
     */
    @Override
    public boolean isScanning() {
        return periodScanCallback.isScanning();
    }

    @Override
    public void startLeScan(final int second, ScanCallback2 scanCallback) {
        this.mBleScanCallback = scanCallback;
        // second is converted to milliseconds, so 10 gives a timeout of 10000 ms.
        ViseBluetooth.getInstance().setScanTimeout(second * 1000).startScan(periodScanCallback);
    }

    @Override
    public void stopLeScan() {
        // Passes the same callback instance that startLeScan registered.
        ViseBluetooth.getInstance().stopScan(periodScanCallback);
    }


    @Override
    public boolean isConnected(String s) {
        return BluetoothDeviceManager.getInstance().isConnected(s);
    }

    @Override
    public boolean isConnected(BluetoothLeDevice device) {
        // Looks the device up by its MAC address; device must not be null.
        return BluetoothDeviceManager.getInstance().isConnected(device.getAddress());
    }

    @Override
    public void disconnect(String s) {
        BluetoothDeviceManager.getInstance().disconnect(s);
    }

    @Override
    public void disconnect(BluetoothLeDevice bluetoothLeDevice) {
        BluetoothDeviceManager.getInstance().disconnect(bluetoothLeDevice.getAddress());
    }

    @Override
    public void connectMonitor(BluetoothLeDevice bluetoothLeDevice, ConnectCallback bleConnectCallback, SignalCallback signalCallback) {

        this.mBleConnectCallback = bleConnectCallback;
        this.mConnectStatusCallback = signalCallback;

        //配置蓝牙信息
        HetOpenPlatformBluetoothDevice bluetooth = new HetOpenPlatformBluetoothDevice(bluetoothLeDevice.getAddress());
        // Each call builds a new device wrapper and state that carry the shared connect and status
        // callbacks.
        BluetoothDeviceState bluetoothDeviceState = new BluetoothDeviceState(bluetooth)
                .setConnectCallback(connectCallback)
                .setConnectStatusCallback(connectStatusCallback);

        // Sets a reconnect limit of 0 and a connect timeout of 20000 ms (20 s); the 5000 ms scan
        // timeout after these calls is set on the shared ViseBluetooth instance, and startLeScan
        // overwrites it with its own value each time it runs.
        bluetoothDeviceState.setMaxReconnectTimes(0);
        bluetoothDeviceState.setConnectTimeOut(20000);
        //配置蓝牙扫描信息
        ViseBluetooth.getInstance().setScanTimeout(5000);


        //监听，开始连接
        BluetoothDeviceManager.getInstance().monitor(bluetoothDeviceState);
    }


    @Override
    public void write(CmdInfo cmdInfo) {
        // A null command is ignored without notice.
        if (cmdInfo != null) {
            BluetoothDeviceManager.getInstance().write(cmdInfo);
        }
    }

    @Override
    public void read(CmdInfo cmdInfo) {
        if (cmdInfo != null) {
            BluetoothDeviceManager.getInstance().read(cmdInfo);
        }
    }

    @Override
    public void onDestory() {
        // Clears the shared ViseBluetooth state, the same call BluetoothLifeCycle makes on
        // terminate.
        ViseBluetooth.getInstance().clear();
    }

}
