/*
 * Keeps one helper per Bluetooth MAC address in a static map and routes mattress commands and
 * connection events between the Bluetooth device manager and a list of MattressBleCallback
 * listeners. connect() reports connecting, then either registers the device state with the manager
 * or reconnects the device the manager already tracks. A successful connection triggers
 * sendHandshake(), whose reply, success or failure, reports connected. startHistorySync(),
 * syncRealTimeData() and clearData() each write one command through the manager, and their results
 * fan out through the notify methods. release() disconnects, drops every listener and removes the
 * map entry, so the next getInstance() for that MAC builds a new helper.
 */
package com.calsalio.mattressdevs.cache;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.operate.MattressBleCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class MattressDeviceHelper {

    /**
     * Built once in the constructor around bluetoothDevice with connectCallback attached.
     * connect() hands it to the manager the first time and reads its reconnect limit and callbacks
     * back on later connects.
     */
    private BluetoothDeviceState deviceState;

    private DeviceBean device;
    private HetOpenPlatformBluetoothDevice bluetoothDevice;

    /**
     * Every notify method walks this list by index in insertion order. add() accepts duplicates,
     * so a listener added twice gets each event twice, and removeCallback() takes out one copy at
     * a time.
     */
    private ArrayList<MattressBleCallback> callbacks = new ArrayList<>();

    /**
     * Keyed by MAC address. An entry lives until release() is called on its helper, so every
     * getInstance() in between returns the same object.
     */
    public static HashMap<String, MattressDeviceHelper> instances = new HashMap<>();

    /**
     * Two DeviceBean objects with the same MAC share one helper, and the helper keeps the bean it
     * was first built with; a second bean for the same address changes nothing stored here.
     */
    public static MattressDeviceHelper getInstance(DeviceBean deviceBean) {
        MattressDeviceHelper helper;
        if (instances.get(deviceBean.getMacAddress()) != null) {
            helper = instances.get(deviceBean.getMacAddress());
        } else {
            helper = new MattressDeviceHelper(deviceBean);
            instances.put(deviceBean.getMacAddress(), helper);
        }
        return helper;
    }

    private MattressDeviceHelper(DeviceBean deviceBean) {
        this.device = deviceBean;
        bluetoothDevice = new HetOpenPlatformBluetoothDevice(device.getMacAddress());
        // connectCallback is declared further down but is a field initializer, and Java runs all
        // field initializers before the constructor body, so it is already set when attached here.
        deviceState = new BluetoothDeviceState(bluetoothDevice).setConnectCallback(connectCallback);
    }

    public void release() {
        Log.e("Mattress3AHelper", "realseDev");

        // Listeners are cleared right after the disconnect request, so a disconnect event
        // delivered after this method returns reaches none of them.
        BluetoothDeviceManager.getInstance().disconnect(device.getMacAddress());// 主动断开连接
        callbacks.clear();
        instances.remove(device.getMacAddress());

    }


    public void addCallback(MattressBleCallback callback) {
        Log.e("Mattress3AHelper", "addBleCallBack");
        callbacks.add(callback);
    }

    public void removeCallback(MattressBleCallback callback) {
        Log.e("Mattress3AHelper", "removeBleCallBack");
        callbacks.remove(callback);
    }

    /**
     * 链接设备
     */
    public void connect() {
        // Listeners hear about connecting before the branch, so they get it whether or not the
        // manager already tracks this MAC.
        notifyConnecting();
        // On the first connect the manager has no device for this MAC, so it takes over
        // deviceState through monitor(). Otherwise the tracked device is reconfigured from
        // deviceState with the same reconnect limit and status callback, and connected with
        // connectCallback.
        if (BluetoothDeviceManager.getInstance().getDevice(device.getMacAddress()) == null) {
            BluetoothDeviceManager.getInstance().monitor(deviceState);
        } else {
            deviceState.getBaseBluetoothDevice()
                    .setMaxReconnectTimes(deviceState.getMaxReconnectTimes())
                    .setConnectStatusCallback(deviceState.getConnectStatusCallback())
                    .connect(deviceState.getConnectCallback());
        }
    }

    /**
     * 发送握手包
     */
    public void sendHandshake() {

        // Both onSuccess and onFailure end in notifyConnected(), so listeners learn the link is up
        // once command 0x23 with a single zero-byte payload resolves either way. handleResult
        // ignores its arguments.
        HetOpenPlatformCmdInfo info = new HetOpenPlatformCmdInfo(new IBleCallback() {
            @Override
            public void onSuccess(Object cmdInfo, int intervalNums) {
                handleResult((HetOpenPlatformCmdInfo) cmdInfo, intervalNums);
            }

            void handleResult(final HetOpenPlatformCmdInfo cmdInfo, final int intervalNums) {

                notifyConnected();
            }

            @Override
            public void onFailure(BleException exception) {
                notifyConnected();
            }
        }).setMac(device.getMacAddress())//
                .setSendParameter(new byte[]{0X00})//
                .setCmd(0X23);

        BluetoothDeviceManager.getInstance().write(info);

    }

    /**
     * 发送同步历史数据命令
     */
    public void startHistorySync() {

        // Listeners get onSyncStart before the write. Progress, finish and failure arrive through
        // the IHetHistoryListener below, while the IBleCallback handlers do nothing.
        notifySyncing();

        HetOpenPlatformCmdInfo  info = new HetOpenPlatformCmdInfo(new IBleCallback() {
            @Override
            public void onSuccess(Object cmdInfo, int intervalNums) {
                handleResult((HetOpenPlatformCmdInfo) cmdInfo, intervalNums);
            }

            void handleResult(final HetOpenPlatformCmdInfo cmdInfo, final int intervalNums) {

            }

            @Override
            public void onFailure(BleException exception) {


            }
        }).setMac(device.getMacAddress())
                .setCmd(0X31)
                .setReceivePacket(new IHetHistoryListener() {

                    @Override
                    public void receiveFinish(final byte[] sportInfo) {

                        notifySyncSuccess(sportInfo);
                    }

                    @Override
                    public void onFail(String str) {
                        notifySyncFailure();
                    }

                    @Override
                    public void onProgress(int progress) {
                        notifySyncProgress(progress);
                    }
                });
        BluetoothDeviceManager.getInstance().write(info);
    }

    public void syncRealTimeData() {
        Log.e("3A", "syncRealTimeData");
        // The reply's receive packet is cast to byte[] and passed on as the real-time sample. A
        // write failure is reported to listeners as onRealTimeIdle rather than as an error.
        HetOpenPlatformCmdInfo info = new HetOpenPlatformCmdInfo(new IBleCallback() {
            @Override
            public void onSuccess(Object cmdInfo, int intervalNums) {
                handleResult((HetOpenPlatformCmdInfo) cmdInfo, intervalNums);
            }

            void handleResult(final HetOpenPlatformCmdInfo cmdInfo, final int intervalNums) {
                notifyRealTimeData((byte[]) cmdInfo.getReceivePacket());

            }

            @Override
            public void onFailure(BleException exception) {
                notifyRealTimeFailure();
            }
        }).setMac(device.getMacAddress())
                .setCmd(0X37);
        BluetoothDeviceManager.getInstance().write(info);

    }

    public void clearData() {

        // The result only goes to the log: success prints the reply header as hex, failure prints
        // the exception description, and no listener is told either way.
        HetOpenPlatformCmdInfo cmdInfo =
                new HetOpenPlatformCmdInfo(new IBleCallback() {
                    @Override
                    public void onSuccess(Object cmdInfo,
                                          int channel) {
                        handleResult((HetOpenPlatformCmdInfo) cmdInfo, channel);
                    }

                    void handleResult(final HetOpenPlatformCmdInfo cmdInfo,
                                      int channel) {
                        Log.e("ble", "clear suc--"
                                + HexUtil
                                .encodeHexStr(cmdInfo
                                        .getHeader()));
                    }

                    @Override
                    public void onFailure(BleException e) {
                        Log.e("ble",
                                "clear fail--"
                                        + e.getDescription() + " --");
                    }
                })
                        .setMac(device.getMacAddress())
                        .setCmd(0X35);
        BluetoothDeviceManager.getInstance().write(cmdInfo);

    }

    /**
     * Asks the manager, not deviceState, so the answer reflects the manager's view of this MAC.
     */
    public boolean isConnected() {
        return BluetoothDeviceManager.getInstance().isConnected(device.getMacAddress());
    }

    private void notifySyncSuccess(byte[] sportInfo) {
        Log.e("Mattress3AHelper", "syncSuc");
        // The size is read on each pass, so a listener removed or added during a callback changes
        // which later listeners are reached instead of throwing.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSyncSuccess(sportInfo);
        }
    }

    private void notifySyncFailure() {
        Log.e("Mattress3AHelper", "syncFial");
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSyncFailure();
        }
    }

    private void notifySyncing() {
        Log.e("Mattress3AHelper", "syncing");
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSyncStart();
        }
    }

    private void notifySyncProgress(int progress) {
        Log.e("Mattress3AHelper", "syncProgress");
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSyncProgress(progress);
        }
    }

    private void notifyConnected() {
        Log.e("Mattress3AHelper", "bleConnected " + this.toString());
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onBleConnected();
        }
    }

    private void notifyConnecting() {
        Log.e("Mattress3AHelper", "bleConnecting " + this.toString());
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onBleConnecting();
        }
    }

    private void notifyDisconnected() {
        Log.e("Mattress3AHelper", "bleDisConnect " + this.toString());
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onBleDisconnected();
        }
    }

    private void notifyRealTimeData(byte[] realTimeData) {
        Logc.e("Mattress3AHelper", "realTimeSuc");
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onRealTimeData(realTimeData);
        }
    }

    private void notifyRealTimeFailure() {
        Logc.e("Mattress3AHelper", "realTimeFial");
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onRealTimeIdle();
        }
    }

    /**
     * Only a denied, failed or dropped connection reports disconnected. A successful connection
     * sends the handshake, which in turn reports connected, and reconnect and ready events are
     * only logged.
     */
    private IConnectCallback connectCallback = new IDeviceConnectCallback() {

        @Override
        public void onReconnect(String mac) {
            Log.e("bleM", "onReconnect");
        }

        @Override
        public void onDenied(String mac) {
            Log.e("bleM", "onDenied");
            notifyDisconnected();
        }

        @Override
        public void onReady() {
            Log.e("bleM", "onReady");
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            sendHandshake();
        }

        @Override
        public void onConnectFailure(BleException exception) {
            notifyDisconnected();
        }

        @Override
        public void onDisconnect(String mac) {
            notifyDisconnected();
        }


    };

}
