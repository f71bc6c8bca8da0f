/*
 * Single shared BLE connection for the upgrade flow: init sets up the system adapter, connect
 * opens a GATT link, and an internal BluetoothGattCallback drives service discovery and reports
 * results. The class is its own GattCallback and StatusListener, forwarding connection events
 * (start, message, complete) to the listener given to connect and data events (notifications,
 * writes, logs) to the one set with setEventCallback. A main-looper handler enforces a connect
 * timeout and a per-write watchdog. Callers must call init before connect and wait for
 * onStartUpgrade before enableNotification or writes. After a disconnect, onComplete closes and
 * clears the link.
 */
package com.calsalio.nordicupgrade;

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
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.nordicupgrade.callback.GattCallback;
import com.calsalio.nordicupgrade.callback.StatusListener;
import com.calsalio.nordicupgrade.model.UuidConfig;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManager implements GattCallback, StatusListener
{

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so all
     * state below is shared by every caller.
     */
    private static BleManager INSTANCE        = new BleManager();
    /**
     * Milliseconds sendCommandTo waits for a write confirmation before the watchdog logs a
     * failure.
     */
    public static final int   DEFAULT_WRITE_DELAY = 500;
    private static final int MSG_WRITE_FAIL = 0x05;
    private static final int MSG_TIMEOUT    = 0x06;

    /**
     * Milliseconds after connect before a Time Out message reaches the connect listener, unless
     * discovery or a disconnect cancels it first.
     */
    public  static final int CONNECT_TIMEOUT = 10000;

    private BluetoothManager                 manager;
    private BluetoothAdapter                 adapter;
    private BluetoothDevice                  device;
    private BluetoothGatt                    gatt;
    /**
     * Resolved from the control UUID by enableNotification or validateWriteCharacteristic;
     * sendCommand writes to it.
     */
    private BluetoothGattCharacteristic      writeCharacteristic;
    /**
     * Set from the data UUID by enableNotification; sendNotifyCommand writes to it.
     */
    private BluetoothGattCharacteristic      notifyCharacteristic;
    private BluetoothGattCallback            gattCallback;
    private StatusListener                   connectCallback;
    private GattCallback                     eventCallback;

    /**
     * 是否已经连接
     */
    private boolean                          connected        = false;
    private int                              connectTimeout   = CONNECT_TIMEOUT;
    private int                              writeDelay       = DEFAULT_WRITE_DELAY;
    private Context                          context;
    private java.util.concurrent.ExecutorService executor;

    /**
     * Runs on the main looper, so timeout and watchdog messages are handled there whatever thread
     * posted them; MSG_TIMEOUT goes to the connect listener via onMessage, MSG_WRITE_FAIL to the
     * event listener via onLog.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_TIMEOUT:
                    onMessage("Time Out");
                    break;
                case MSG_WRITE_FAIL:
                    onLog("write fail!");
                    break;
                default:
                    break;
            }
        }
    };





    private BleManager()
    {
        // Built once per instance and passed to every connectGatt call, so all links share these
        // handlers.
        gattCallback = new BluetoothGattCallback()
        {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
            {
                // 连接状态发生变化的回调，回传的参数
                BleLog.i("onConnectionStateChange  status: " + status + " ,newState: " + newState + "  ,thread: " + Thread.currentThread().getId());
                if (newState == BluetoothProfile.STATE_CONNECTED)//连接成功
                {
                    // A connection alone does not start the upgrade; services must be discovered
                    // first, and onServicesDiscovered continues from there.
                    gatt.discoverServices();
                }
                else if (newState == BluetoothProfile.STATE_DISCONNECTED)//断开了
                {
                    if (timeoutHandler != null)
                    {
                        // A disconnect before discovery completes cancels the pending timeout so
                        // it does not fire after teardown.
                        timeoutHandler.removeMessages(MSG_TIMEOUT);
                    }
                    // onComplete closes the gatt and clears the device state, so a later connect
                    // opens a fresh link.
                    onComplete();
                }

            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status)
            {
                // 发现服务列表的回调,通常在执行mBluetoothGatt.discoverServices()后执行
                BleLog.i("onServicesDiscovered  status: " + status);
                if (timeoutHandler != null)
                {
                    // Discovery ends the connect phase whether it succeeds or not, so the timeout
                    // is cancelled either way.
                    timeoutHandler.removeMessages(MSG_TIMEOUT);
                }
                if (status == BluetoothGatt.GATT_SUCCESS)
                {
                    // The gatt field is first set in connect; services are only available once
                    // discovery succeeds.
                    BleManager.this.gatt = gatt;
                    onStartUpgrade();
                }
                else
                {
                    onMessage("Connect Fail");
                    // The resulting disconnect state change runs onComplete through the handler
                    // above.
                    gatt.disconnect();
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
            {
                // 回调方法，characteristic 的值。characteristic 是回调的，读取的Characteristic数据的对象。
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
            {
                // 向Characteristic 写入数据的回调。
                byte[] data = characteristic.getValue();
                // A null value is only logged, and nothing is forwarded.
                if(data == null){
                    onLog("write return null");
                }else {
                    BleLog.i("onCharacteristicWrite data:" + HexUtil.encodeHexStr(data));
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        onLog("write characteristic fail");
                    } else {
                        // A successful write echoes the written bytes to the event listener
                        // through onData.
                        onData(data);
                    }
                    // Cancels a pending watchdog from sendCommandTo; removeMessages drops every
                    // queued MSG_WRITE_FAIL, so one confirmation clears them all.
                    timeoutHandler.removeMessages(MSG_WRITE_FAIL);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
            {
                // BLE设备上某个Characteristic发生变化的回调。
                BleLog.i("onCharacteristicChanged data:" + HexUtil.encodeHexStr(characteristic.getValue()));
                // Forwards to the outer method, which passes the change to the event listener if
                // one is set.
                BleManager.this.onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
            {
                // 读取descriptor 的回调方法。
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
            {
                // 向descriptor写数据后的回调。
                BleLog.i("onDescriptorWrite  status: " + status + ", data:" + HexUtil.encodeHexStr(descriptor.getValue()));
                if (status != BluetoothGatt.GATT_SUCCESS)
                {
                    // The descriptor write from enableNotification completes here asynchronously,
                    // so a failed subscription is reported to the connect listener rather than
                    // returned.
                    onMessage("Write Descriptor Fail!");
                }

            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
            {
                // 读取RSSI时的回调方法。
            }
        };

        // A single worker thread, handed out by getExecutor to callers that need tasks run one at
        // a time in order.
        executor = Executors.newSingleThreadExecutor();
    }

    public static BleManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * 初始化BLE
     */
    public void init(Context context)
    {
        this.context = context;

        // init must run before connect or disconnect, which use manager and adapter.
        manager = (BluetoothManager)this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        if (!adapter.isEnabled())
        {
            // enable only requests the switch and returns at once, so the adapter may still be off
            // when connect runs; connect then reports a message.
            adapter.enable();
        }
    }

    @Override
    public void onStartUpgrade()
    {
        // Cancels the connect timeout again; this does nothing when discovery has already removed
        // it.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        //连接上了
        connected = true;
        if (connectCallback != null)
        {
            connectCallback.onStartUpgrade();
        }
    }

    @Override
    public void onMessage(String s)
    {
        if (connectCallback != null)
        {
            connectCallback.onMessage(s);
        }
    }

    @Override
    public void onComplete()
    {
        // Closes the gatt, asks for a cache refresh while the field still holds it, and then
        // clears the device state so isConnected reports false.
        if (gatt != null)
        {
            gatt.close();
        }
        refreshGattCache();
        gatt = null;
        device = null;
        connected = false;

        if (connectCallback != null)
        {
            connectCallback.onComplete();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        if (eventCallback != null)
        {
            eventCallback.onCharacteristicChanged(gatt, characteristic);
        }
    }

    @Override
    public void onLog(String log)
    {
        if (eventCallback != null)
        {
            eventCallback.onLog(log);
        }
    }

    /**
     * 连接蓝牙
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, StatusListener connectCallback, boolean autoConnect)
    {
        final BluetoothGatt result;
        BluetoothGatt valueConnection = null;
        if (device == null)
        {
            // A null device fails fast, and the connect listener is not replaced in that case.
            throw new NullPointerException("this BluetoothDevice or IConnectCallback is Null!");
        }
        this.connectCallback = connectCallback;

        if (!adapter.isEnabled())
        {
            // Only reports; the connection attempt still continues.
            onMessage("Pls enable bluetooth!");
        }

        if(timeoutHandler != null){
            // The timeout is armed before the state checks, so it is pending even on the early
            // return below.
            Message message = timeoutHandler.obtainMessage(MSG_TIMEOUT);
            timeoutHandler.sendMessageDelayed(message,connectTimeout);
        }

        // If the system reports this device as connected, connecting or disconnecting, nothing new
        // is opened and null is returned.
        if (manager.getConnectionState(device, BluetoothGatt.GATT) != BluetoothGatt.STATE_DISCONNECTED)
        {
            return valueConnection;
        }

        // Reuses the existing client when the same address is requested again; gatt.connect
        // reconnects it, and a refused request yields null.
        if (this.device != null && this.device.getAddress().equals(device.getAddress()) && gatt != null)
        {
            if (gatt.connect())
            {
                result = gatt;
            }
            else
            {
                result = null;
            }
        }
        else
        {
            // A different device, or no earlier client, opens a new link with the shared callback;
            // autoConnect is passed through to connectGatt.
            this.device = device;
            // The new gatt is stored and returned, so it can be disconnected and closed before
            // discovery completes.
            result = device.connectGatt(context, autoConnect, gattCallback);
            gatt = result;
        }

        return result;
    }



    @Override
    public void onData(byte[] data)
    {
        if (eventCallback != null)
        {
            eventCallback.onData(data);
        }
    }

    public boolean enableNotification(boolean enable, UuidConfig config, OtaCallback taskCallback)
    {
        // Returns the result of setCharacteristicNotification, not of the descriptor write, whose
        // outcome arrives later in onDescriptorWrite.
        boolean success = false;
        // gatt is null before connect, so this returns false then.
        if (gatt == null)
        {
            return success;
        }

        //获取蓝牙服务
        BleLog.i("Characteristic set notification value: " + enable);
        // Service and characteristic UUIDs come from config; a missing service or data
        // characteristic reports an error to taskCallback and returns false.
        BluetoothGattService linkLossService = gatt.getService(UUID.fromString(config.getServiceUuid()));
        if (linkLossService == null)
        {
            if (taskCallback != null)
            {
                taskCallback.onError("Null Server");
            }
            return success;
        }

        BluetoothGattCharacteristic characteristic = linkLossService.getCharacteristic(UUID.fromString(config.getDataUuid()));
        if (characteristic == null)
        {
            if (taskCallback != null)
            {
                taskCallback.onError("Null Characteristic");
            }
            return success;
        }

        notifyCharacteristic = characteristic;

        success = gatt.setCharacteristicNotification(characteristic, enable);
        if (enable)
        {
            // This is the standard Client Characteristic Configuration descriptor, and the device
            // sends updates only after it is written; config.enabled picks indications, otherwise
            // notifications.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (descriptor != null)
            {
                if (config.enabled) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                }else{
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                gatt.writeDescriptor(descriptor);
                BleLog.i("Characteristic set notification is Success!");
            }
        }

        // The control characteristic is resolved even when enable is false; if it is missing the
        // call returns false, although notification was already changed.
        writeCharacteristic = linkLossService.getCharacteristic(UUID.fromString(config.getControlUuid()));
        if (writeCharacteristic == null)
        {
            if (taskCallback != null)
            {
                taskCallback.onError("Null Write Characteristic");
            }
            return false;
        }
        return success;
    }

    /**
     * Resolves only the control characteristic, for flows that write without subscribing; returns
     * false when there is no gatt, service or characteristic.
     */
    public boolean validateWriteCharacteristic(UuidConfig config, OtaCallback taskCallback)
    {
        if (gatt == null)
        {
            return false;
        }

        //获取蓝牙服务
        BluetoothGattService linkLossService = gatt.getService(UUID.fromString(config.getServiceUuid()));
        if (linkLossService == null)
        {
            if (taskCallback != null)
            {
                taskCallback.onError("Null Server");
            }
            return false;
        }

        writeCharacteristic = linkLossService.getCharacteristic(UUID.fromString(config.getControlUuid()));
        if (writeCharacteristic == null)
        {
            if (taskCallback != null)
            {
                taskCallback.onError("Null Write Characteristic");
            }
            return false;
        }
        return true;
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public boolean setEventCallback(GattCallback callback)
    {
        // A null callback is rejected and the previous one is kept; clearEventCallback removes it.
        if (callback != null)
        {
            eventCallback = callback;
            return true;
        }
        else
        {

            return false;
        }
    }

    public void clearEventCallback()
    {
        eventCallback = null;
    }

    /**
     * True from successful service discovery until the next onComplete.
     */
    public boolean isConnected()
    {
        return connected;
    }

    public java.util.concurrent.ExecutorService getExecutor()
    {
        return executor;
    }

    /**
     * 发送消息到蓝牙
     */
    public boolean sendCommand(byte[] value)
    {
        // Returns whether the write was started; the outcome arrives in onCharacteristicWrite. No
        // watchdog is armed here, unlike in sendCommandTo.
        if (writeCharacteristic == null || gatt == null)
        {
            onLog("characteristic is null sendCmdToBleDevice fail");
            return false;
        }

        writeCharacteristic.setValue(value);
        boolean writeSuccess = gatt.writeCharacteristic(writeCharacteristic);
        if (writeSuccess)
        {
            return true;
        }
        else
        {
            onLog("write fail");
            return false;
        }

    }

    /**
     * 发送消息到蓝牙
     */
    public boolean sendNotifyCommand(byte[] value)
    {
        // Same as sendCommand, but writes to the data characteristic resolved by
        // enableNotification.
        if (notifyCharacteristic == null || gatt == null)
        {
            onLog("characteristic is null sendCmdToBleDevice fail");
            return false;
        }

        notifyCharacteristic.setValue(value);
        boolean writeSuccess = gatt.writeCharacteristic(notifyCharacteristic);
        if (writeSuccess)
        {
            return true;
        }
        else
        {
            onLog("write fail");
            return false;
        }

    }

    /**
     * 发送消息到蓝牙
     */
    public boolean sendCommandTo(byte[] value, BluetoothGattCharacteristic characteristic)
    {
        if (characteristic == null || gatt == null)
        {
            onLog("characteristic is null sendCmdToBleDevice fail");
            return false;
        }

        characteristic.setValue(value);
        boolean writeSuccess = gatt.writeCharacteristic(characteristic);
        if (writeSuccess)
        {
            // Arms the watchdog: if no onCharacteristicWrite with data arrives within writeDelay,
            // 500 ms by default, the handler logs write fail.
            timeoutHandler.sendEmptyMessageDelayed(MSG_WRITE_FAIL,writeDelay);
            return true;
        }
        else
        {
            onLog("write fail");
            return false;
        }

    }


    /**
     * 查找蓝牙服务中的特征
     */
    public BluetoothGattCharacteristic findCharacteristic(UuidConfig config, String uuid)
    {
        // Needs a connected gatt, because with a null gatt this throws a NullPointerException;
        // returns null when the configured service is absent.
        BluetoothGattService gattService = gatt.getService(UUID.fromString(config.getServiceUuid()));
        BluetoothGattCharacteristic characteristic = null;
        if (gattService != null)
        {
            characteristic = gattService.getCharacteristic(UUID.fromString(uuid));
        }
        return characteristic;
    }

    /**
     * 服务数量
     */
    public int getServiceCount()
    {
        // Needs a non-null gatt, and counts only services found by discovery.
        return gatt.getServices().size();
    }

    /**
     * 释放BLE
     */
    public void release()
    {
        // Disconnects without waiting; with connectCallback cleared, the resulting onComplete
        // closes the gatt without notifying any listener.
        context = null;
        if (gatt != null)
        {
            gatt.disconnect();
        }
        if (connectCallback != null)
        {
            connectCallback = null;
        }
    }

    /**
     * 断开蓝牙连接
     */
    public void disconnect()
    {
        if ((adapter != null) && (device != null))
        {
            // Only a live link is disconnected; teardown then follows through
            // onConnectionStateChange and onComplete.
            int connectionState = manager.getConnectionState(device, BluetoothGatt.GATT);
            if ((gatt != null) && (connectionState != BluetoothGatt.STATE_DISCONNECTED))
            {
                // 主动断开连接
                gatt.disconnect();
            }
        }
    }

    /**
     * Forces the Android device to update it's GATT cache.
     *
     * @return <code>true</code> if successfully refreshed GATT cache.
     */
    public synchronized boolean refreshGattCache()
    {
        try
        {
            // refresh is a hidden BluetoothGatt method reached by reflection; any lookup or invoke
            // failure is logged and yields false, as does a null gatt.
            final Method refresh = BluetoothGatt.class.getMethod("refresh");
            if ((refresh != null) && (gatt != null))
            {
                boolean success = (Boolean)refresh.invoke(gatt);
                BleLog.i("Refreshing result: " + success);
                return success;
            }
        }
        catch (Exception e)
        {
            BleLog.e("An exception occurred while refreshing device", e);
        }
        return false;
    }

    /**
     * 关闭蓝牙适配
     */
    public void disableAdapter()
    {
        // Turns the adapter off for the whole system, which drops every link, this one included.
        if (adapter != null)
            adapter.disable();
    }

    /**
     * 开启蓝牙适配
     */
    public void enableAdapter()
    {
        if (adapter != null)
            adapter.enable();
    }


}
