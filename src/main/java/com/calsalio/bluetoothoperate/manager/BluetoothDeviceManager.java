/*
 * A process-wide singleton that maps each MAC to one device object and routes every call by the
 * command's MAC. init must run first so ViseBluetooth has a Context, and monitor must run for a
 * MAC before write, read or subscribe can reach it. A lookup miss is reported through the
 * command's own callback as a BleException tagged with the command, rather than thrown.
 */
package com.calsalio.bluetoothoperate.manager;

import android.content.Context;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices the app keeps a link to, by MAC. monitor() registers and connects one; commands go to
 * the device their MAC names (a command for an unknown MAC fails at once); disconnect() drops the
 * link and forgets the device.
 */
public class BluetoothDeviceManager {
    private static final BluetoothDeviceManager INSTANCE = new BluetoothDeviceManager();

    private final Map<String, BaseBluetoothDevice> devices = new HashMap<>();

    public static BluetoothDeviceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ViseBluetooth.getInstance().init(context);
    }

    public void monitor(BluetoothDeviceState state) {
        BaseBluetoothDevice device = state.getBaseBluetoothDevice();
        // A different object already registered for this MAC is disconnected, so two objects never
        // hold links to one device; monitoring the same object again just connects it again with a
        // fresh retry count.
        BaseBluetoothDevice old = devices.put(device.getMac(), device);
        if (old != null && old != device) {
            old.disconnect();
        }
        device.setMaxReconnectTimes(state.getMaxReconnectTimes())
                .setConnectStatusCallback(state.getConnectStatusCallback())
                .connect(state.getConnectCallback(), state.getConnectTimeOut());
    }

    public BaseBluetoothDevice getDevice(String mac) {
        return devices.get(mac);
    }

    public boolean isConnected(String mac) {
        BaseBluetoothDevice device = devices.get(mac);
        return device != null && device.isConnected();
    }

    public void disconnect(String mac) {
        // Removed before disconnecting, so later commands for this MAC fail through unknown
        // instead of starting a reconnect.
        BaseBluetoothDevice device = devices.remove(mac);
        if (device != null) {
            device.disconnect();
        }
    }

    public void write(CmdInfo cmdInfo) {
        BaseBluetoothDevice device = devices.get(cmdInfo.getMac());
        if (device == null) {
            unknown(cmdInfo);
        } else {
            device.send(cmdInfo);
        }
    }

    public void read(CmdInfo cmdInfo) {
        BaseBluetoothDevice device = devices.get(cmdInfo.getMac());
        if (device == null) {
            unknown(cmdInfo);
        } else {
            device.read(cmdInfo);
        }
    }

    /** Frames with the command's word that the device sends on its own go to its callback. */
    public void subscribe(CmdInfo cmdInfo) {
        BaseBluetoothDevice device = devices.get(cmdInfo.getMac());
        // Only the open-platform device supports subscriptions; any other device type, or an
        // unknown MAC, fails in the same way as an unknown device.
        if (device instanceof HetOpenPlatformBluetoothDevice) {
            ((HetOpenPlatformBluetoothDevice) device).subscribe(cmdInfo);
        } else {
            unknown(cmdInfo);
        }
    }

    /**
     * With no callback set, the failure goes unreported.
     */
    private void unknown(CmdInfo cmdInfo) {
        if (cmdInfo.getBleTaskCallback() != null) {
            cmdInfo.getBleTaskCallback().onFailure(new BleException("device not connected: " + cmdInfo.getMac()).setTag(cmdInfo));
        }
    }
}
