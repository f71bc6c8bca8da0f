/*
 * Wraps one Android GATT connection as a process-wide singleton used for MCU upgrade traffic.
 * connect starts connectGatt with a main-thread timeout. The internal BluetoothGattCallback
 * discovers services, stores the connected BluetoothGatt and sets the ready flag.
 * enableNotification then resolves the notify and write characteristics from a BleUuidConfig.
 * After that, sendCommand writes raw bytes; write results and notifications flow back through the
 * GattDataListener methods to the registered event listener, while connection changes go to the
 * McuConnectionCallback passed to connect. init must run before connect, since connect reads the
 * adapter and context that init sets.
 */
package com.calsalio.mcuota.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.mcuota.listener.GattDataListener;
import com.calsalio.mcuota.listener.McuConnectionCallback;
import com.calsalio.mcuota.model.BleUuidConfig;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gatt客户端
 *
 */
@TargetApi(18)
public class BleGattClient implements GattDataListener, McuConnectionCallback {
    /**
     * 连接超时：10s
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int OPERATION_TIMEOUT = 5000;
    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller shares
     * the same gatt, listeners, ready flag and executor.
     */
    private static BleGattClient instance = new BleGattClient();
    private Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private GattDataListener eventListener;
    private McuConnectionCallback connectCallback;
    /**
     * Bound to the main looper whatever thread connect is called from. The only message it handles
     * is the connect timeout, which it only reports through onMessage; any other message returns
     * false.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TIMEOUT_MESSAGE_WHAT) {
                onMessage("Connect Timeout");
                return true;
            }
            return false;
        }
    });
    private BluetoothAdapter adapter;
    /**
     * True from successful service discovery until the next disconnect; read through isReady.
     */
    private boolean ready = false;
    private int connectTimeout = CONNECT_TIMEOUT;
    private int operationTimeout = OPERATION_TIMEOUT;
    private static final int TIMEOUT_MESSAGE_WHAT = 6;
    /**
     * Single worker thread handed out by getExecutor so callers can run their operations one after
     * another; this class never submits work to it.
     */
    private ExecutorService executor;

    private BleGattClient() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Gatt Client 实例
     *
     * @return
     */
    public static BleGattClient getInstance() {
        return instance;

    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        // enable() is asynchronous, so the adapter may still be off when init returns; connect
        // then warns but still tries.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        if (!adapter.isEnabled()) {
            adapter.enable();
        }

    }



    /**
     * Called from onServicesDiscovered, not on the raw link-up, so ready means services are
     * already known.
     */
    @Override
    public void onConnected() {
        ready = true;
        if (connectCallback != null) {
            connectCallback.onConnected();
        }
    }

    @Override
    public void onMessage(String message) {
        if (connectCallback != null) {
            connectCallback.onMessage(message);
        }
    }

    /**
     * Reached after the gatt was closed in onConnectionStateChange; ready is cleared before the
     * callback runs, so the callback already sees the disconnected state.
     */
    @Override
    public void onDisconnected() {
        ready = false;
        if (connectCallback != null) {
            connectCallback.onDisconnected();
        }
    }

    @Override
    public void onStringReceived(String message) {
        if (eventListener != null) {
            eventListener.onStringReceived(message);
        }
    }

    /**
     * On a successful characteristic write this carries the value read back from the written
     * characteristic, that is the bytes that were sent, not a device reply.
     */
    @Override
    public void onBytesReceived(byte[] data) {
        if (eventListener != null) {
            eventListener.onBytesReceived(data);
        }
    }

    @Override
    public void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (eventListener != null) {
            eventListener.onNotify(gatt, characteristic);
        }
    }

    /**
     * Each stack callback funnels into the GattDataListener or McuConnectionCallback methods of
     * the enclosing client, which forward to whichever listener is set at that moment.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BleLog.i("onConnectionStateChange  status: " + status + " ,newState: " + newState + "  ,thread: " + Thread.currentThread().getId());
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Link-up alone is not reported; discovery must finish first, and the connect
                // timeout stays armed until onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (handler != null) {
                    // Cancels a still-pending connect timeout so a link that drops early is not
                    // also reported as a timeout.
                    handler.removeMessages(TIMEOUT_MESSAGE_WHAT);
                }
                // release only calls disconnect and relies on this branch to close the gatt and
                // notify the connection callback.
                gatt.close();
                BleGattClient.this.onDisconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BleLog.i("onServicesDiscovered  status: " + status);
            if (handler != null) {
                handler.removeMessages(TIMEOUT_MESSAGE_WHAT);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Stored only once discovery succeeds, so enableNotification and sendCommand find
                // gatt null until the first successful discovery.
                BleGattClient.this.gatt = gatt;
                BleGattClient.this.onConnected();
            } else {
                BleGattClient.this.onMessage("Connect Fail");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            byte[] buffer = characteristic.getValue();
            BleLog.i("onCharacteristicWrite data:" + HexUtil.encodeHexStr(buffer));
            // A failed write is reported as a text message to the event listener; a successful one
            // echoes the written value to onBytesReceived.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                BleGattClient.this.onStringReceived("write characteristic fail");
            } else {
                BleGattClient.this.onBytesReceived(buffer);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] buffer = characteristic.getValue();
            BleLog.i("onCharacteristicChanged data:" + HexUtil.encodeHexStr(buffer));
            BleGattClient.this.onNotify(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            byte[] data = descriptor.getValue();
            BleLog.i("onDescriptorWrite  status: " + status + ", data:" + HexUtil.encodeHexStr(data));
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // onMessage resolves to the client's method here, so a failed descriptor write
                // reaches the connection callback, not the event listener.
                onMessage("Write Descriptor Fail!");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }
    };

    /**
     * 连接 GATT Service
     *
     * @param device
     * @param connectCallback
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, McuConnectionCallback connectCallback, boolean autoConnect) {
        // Only the device is checked; a null connectCallback is accepted and just silences
        // connection events.
        if (device == null)
            throw new NullPointerException("this BluetoothDevice or IConnectCallback is Null!");
        this.connectCallback = connectCallback;
        if (!this.adapter.isEnabled()) {
            // Only a warning: the connection attempt still goes ahead.
            onMessage("Pls enable bluetooth!");
        }

        if (handler != null) {
            // Armed before connectGatt; it fires after connectTimeout ms (10000 by default) unless
            // service discovery or a disconnect removes it first.
            Message message = handler.obtainMessage(TIMEOUT_MESSAGE_WHAT);
            handler.sendMessageDelayed(message, connectTimeout);
        }

        // Returns the new BluetoothGatt at once; the gatt field is only set later, in
        // onServicesDiscovered.
        return device.connectGatt(context, autoConnect, gattCallback);
    }

    /**
     * 开启通知
     *
     * @return
     */
    public boolean enableNotification(boolean enable, BleUuidConfig config, OtaCallback callback) {
        // Returns true only when the service, notify characteristic and write characteristic all
        // exist and setCharacteristicNotification succeeded; each missing piece is reported to
        // callback.onError and yields false. With no connected gatt it returns false without
        // calling the callback.
        boolean notificationEnabled = false;
        if (gatt != null) {
            BleLog.i("Characteristic set notification value: " + enable);
            BluetoothGattService server = gatt.getService(UUID.fromString(config.getServiceUuid()));
            if (server == null) {
                if (callback != null) {
                    callback.onError("Null Server");
                }
            } else {
                BluetoothGattCharacteristic notify = server.getCharacteristic(UUID.fromString(config.getNotifyUuid()));
                if (notify == null) {
                    if (callback != null) {
                        callback.onError("Null Characteristic");
                    }
                } else {
                    // This only enables local delivery of changes to gattCallback; the device
                    // starts sending once the descriptor below is written.
                    boolean notificationSet = gatt.setCharacteristicNotification(notify, enable);
                    if (enable) {
                        // 0x2902 is the standard Client Characteristic Configuration Descriptor,
                        // and config.enabled chooses indications over notifications. The write is
                        // asynchronous, its result arrives in onDescriptorWrite, and the return
                        // value of this method does not reflect it. When enable is false nothing
                        // is written to the device.
                        BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        if (descriptor != null) {
                            if (config.enabled) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            } else {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            }
                            gatt.writeDescriptor(descriptor);
                            BleLog.i("Characteristic set notification is Success!");
                        }
                    }
                    // Looked up even when disabling; sendCommand depends on this assignment.
                    writeCharacteristic = server.getCharacteristic(UUID.fromString(config.getWriteUuid()));
                    if (writeCharacteristic == null) {
                        if (callback != null) {
                            callback.onError("Null Write Characteristic");
                        }
                    } else {
                        notificationEnabled = notificationSet;
                    }
                }
            }
        }
        return notificationEnabled;
    }

    /**
     * 设置事件回调
     *
     * @param listener
     * @return
     */
    public boolean setListener(GattDataListener listener) {
        // A null listener is ignored and yields false; a non-null one replaces any earlier
        // listener.
        boolean result = false;
        if (listener != null) {
            this.eventListener = listener;
            result = true;
        }
        return result;
    }

    /**
     * 移除事件回调
     */
    public void clearListener() {
        this.eventListener = null;
    }

    /**
     * 设备是否连接
     *
     * @return
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 操作线程池
     *
     * @return
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * 发送命令到蓝牙
     */
    public void sendCommand(byte[] cmdSet) {
        // Needs a prior enableNotification that found the write characteristic; failures are
        // reported to the event listener as strings, not thrown.
        if (writeCharacteristic == null) {
            onStringReceived("characteristic is null sendCmdToBleDevice fail");
            return;
        }

        writeCharacteristic.setValue(cmdSet);
        // False means the stack refused to queue the write, for example while another GATT
        // operation is still outstanding; an accepted write reports its outcome later in
        // onCharacteristicWrite.
        boolean status = gatt.writeCharacteristic(writeCharacteristic);
        if (!status) {
            onStringReceived("write fail");
        }
    }

    /**
     * 释放引用
     */
    public void release() {
        context = null;
        // Only requests disconnection; closing and the onDisconnected notification follow in
        // onConnectionStateChange.
        if (gatt != null) {
            gatt.disconnect();
        }
    }


}
