/*
 * Keeps one Bluetooth link and one run-data subscription for each observer that registers while
 * the service is on. startBleService opens the gate, and registerObserver hands each link to
 * BluetoothDeviceManager with connect callbacks that forward to that observer. send writes
 * commands one at a time, and stopBleService disconnects every registered MAC. The macs list is
 * the only state that links registration, the connected check and shutdown, so its contents decide
 * what getConnected reports and what stopBleService drops.
 */
package com.calsalio.device.logic.control.manager;

import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant.HetCmdConstant;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Bluetooth side of one control screen. While the service runs (startBleService until
 * stopBleService), each observer that registers names its device (getTargetDeviceMacAddress), which is then linked through
 * BluetoothDeviceManager: the observer hears the link going up and down, reconnects, the device's
 * acceptance of the app and the run data frames it reports. Commands go to the device their MAC
 * names; stopBleService drops the links.
 */
public class BluetoothDeviceStateManager {
    /**
     * MACs in registration order, with duplicates kept. The copy-on-write list means getConnected
     * and stopBleService iterate a snapshot, so a registration at the same time does not make them
     * throw.
     */
    private final List<String> macs = new CopyOnWriteArrayList<>();
    private boolean running;

    /**
     * The config is not read. The method only sets the flag that registerObserver checks.
     */
    public void startBleService(BleConfig config) {
        running = true;
    }

    public void registerObserver(final IBleDeviceObserver observer) {
        final String mac = observer.getTargetDeviceMacAddress();
        // Before startBleService, after stopBleService, or with no target MAC, the observer is
        // ignored outright. It gets no link and no subscription, and it is not kept for a later
        // start.
        if (!running || mac == null) {
            return;
        }
        macs.add(mac);
        // Each registration builds its own device state, so the callbacks below always report to
        // this observer.
        BluetoothDeviceState state = new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(mac))
                .setConnectCallback(new IDeviceConnectCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt gatt, int status) {
                        observer.onDeviceOnlineListener(true, mac);
                    }

                    @Override
                    public void onConnectFailure(BleException exception) {
                        // A failed connect reports the error description first and then the
                        // offline state.
                        observer.onDeviceError(exception.getDescription());
                        observer.onDeviceOnlineListener(false, mac);
                    }

                    @Override
                    public void onDisconnect(String m) {
                        // Disconnect and reconnect pass on the MAC the callback supplies, while
                        // success, failure and ready report the registered MAC.
                        observer.onDeviceOnlineListener(false, m);
                    }

                    @Override
                    public void onReconnect(String m) {
                        observer.onDeviceReconnect(m);
                    }

                    @Override
                    public void onDenied(String m) {
                        // A denial is reported only as an error; the observer's online state is
                        // not changed here.
                        observer.onDeviceError("denied: " + m);
                    }

                    @Override
                    public void onReady() {
                        observer.onDeviceReady(mac);
                    }
                });
        BluetoothDeviceManager.getInstance().monitor(state);
        // Subscribes to the device's run-data frames by turning the run-data command constant into
        // the int command word. Each frame must be a HetOpenPlatformCmdInfo for the cast below,
        // and its raw bytes reach onReceive together with their hex text.
        BluetoothDeviceManager.getInstance().subscribe(new CmdInfo().setMac(mac)
                .setCmd(ConvertUtil.bytesToIntHigh(HetCmdConstant.HET_COMMAND_RUN_DATA_DEV))
                .setBleTaskCallback(new IBleCallback<CmdInfo>() {
                    @Override
                    public void onSuccess(CmdInfo frame, int cmd) {
                        byte[] data = ((HetOpenPlatformCmdInfo) frame).getRawData();
                        observer.onReceive(cmd, data, HexUtil.encodeHexStr(data));
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        observer.onDeviceError(exception.getDescription());
                    }
                }));
    }

    /** Whether the device of any registered observer is linked. */
    public boolean getConnected() {
        // Returns true at the first linked MAC; with no registrations it returns false.
        for (String mac : macs) {
            if (BluetoothDeviceManager.getInstance().isConnected(mac)) {
                return true;
            }
        }
        return false;
    }

    public void send(final int cmd, final Object data, String mac, final SendListener listener) {
        // Does not check the running flag. The listener gets back the cmd and data it was given,
        // and the device's answer is not passed on.
        BluetoothDeviceManager.getInstance().write(new CmdInfo().setCmd(cmd).setMac(mac).setSendParameter(data)
                .setBleTaskCallback(new IBleCallback<CmdInfo>() {
                    @Override
                    public void onSuccess(CmdInfo answer, int code) {
                        listener.onSendSuccess(cmd, data);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        listener.onSendFailed(cmd, data, exception);
                    }
                }));
    }

    public void stopBleService() {
        for (String mac : macs) {
            // Every stored MAC is disconnected, duplicates included. The list is then emptied and
            // the gate closed, so new registrations wait for the next startBleService.
            BluetoothDeviceManager.getInstance().disconnect(mac);
        }
        macs.clear();
        running = false;
    }
}
