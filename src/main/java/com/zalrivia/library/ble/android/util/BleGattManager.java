/*
 * Owns the GATT connection to one device and serializes queued characteristic and descriptor
 * writes, so only one is outstanding at a time. Two handlers share the looper of the thread passed
 * in. queueHandler runs the write queue and advances on each completion message. workHandler keeps
 * the per-characteristic data listeners and delivers notifications to them. connect() must run
 * before writes or notification changes, since those use the gatt it creates; the connect listener
 * hears of success only after services are discovered.
 */
package com.zalrivia.library.ble.android.util;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleDescriptor;
import com.zalrivia.library.ble.android.a.ConnectListener;
import com.zalrivia.library.ble.android.a.DataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙连接，数据交互GATT管理器
 */
public class BleGattManager {
    /**
     * Message kinds for queueHandler: append a write, or advance after one has finished.
     */
    private static final int MSG_ENQUEUE = 0;
    private static final int MSG_WRITE_DONE = 1;

    private static final String TAG = "";
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private Handler queueHandler;
    private Handler workHandler;

    /**
     * Maps a characteristic to its keys and listeners; it is changed and read only inside
     * runnables on workHandler, and a characteristic's entry is dropped when its last key goes.
     */
    private Map<BluetoothGattCharacteristic, Map<String, DataListener>> pendingListeners = new HashMap<>();

    /**
     * Pending writes, holding BleCharacteristic or BleDescriptor wrappers; the head is the write
     * in flight, and the list is touched only on queueHandler's looper.
     */
    private List<Object> queue = new ArrayList<>();

    /**
     * Set once the link comes up, so a later drop can be told apart from a connection attempt that
     * never succeeded.
     */
    private boolean connected = false;

    public BleGattManager(@NonNull BluetoothDevice device, HandlerThread workThread) {
        this.device = device;
        initHandlers(workThread);
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void registerListener(final BluetoothGattCharacteristic characteristic, final String key, final DataListener listener) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, DataListener> map = pendingListeners.get(characteristic);
                if (null == map) {
                    map = new HashMap<>();
                    pendingListeners.put(characteristic, map);
                }
                map.put(key, listener);
            }
        });
    }

    public void unregisterListener(final BluetoothGattCharacteristic characteristic, final String key) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, DataListener> map = pendingListeners.get(characteristic);
                if (null != map) {
                    map.remove(key);
                    if (map.isEmpty()) {
                        pendingListeners.remove(characteristic);
                    }
                }
            }
        });
    }

    /**
     * 回调
     *
     * @param listener
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void connect(Context context, @NonNull final ConnectListener listener) {
        Log.i(TAG, "connect to:" + device.getAddress());
        connected = false;
        // With autoConnect false the stack makes one direct connection attempt instead of waiting
        // for the device to come into range.
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
                Log.i(TAG, String.format("status-%d, newState-%d", status, newState));
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    // The discovery result arrives in onServicesDiscovered, which decides between
                    // success and failure.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Writes still queued belong to the lost connection; a reconnect starts empty.
                    queueHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            queue.clear();
                        }
                    });
                    // A drop after a successful link is a disconnect; a drop before one is a
                    // failed attempt reported with code -1. In both cases the gatt is closed, so a
                    // reconnect needs a new connect() call.
                    if (connected) {
                        connected = false;
                        Log.i(TAG, "");
                        listener.onDisConnect();
                    } else {
                        Log.i(TAG, "");
                        listener.onConnectFail(-1, "");
                    }
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                Log.i(TAG, String.format("status-%d", status));
                // Success is reported only here, so listeners never see onConnectSuc before the
                // service list is available.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onConnectSuc();
                } else {
                    listener.onConnectFail(-1, "连接失败[onServicesDiscovered fail].");
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
                // Both write and descriptor-write completions advance the queue, whatever their
                // status.
                queueHandler.sendEmptyMessage(MSG_WRITE_DONE);

            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                // The value is read on the callback thread; the listeners map is then read on
                // workHandler, so every listener runs there.
                final byte[] value = characteristic.getValue();

                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, DataListener> map = pendingListeners.get(characteristic);
                        if (null != map) {
                            for (DataListener listener : map.values()) {
                                listener.onDataChanged(value);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                queueHandler.sendEmptyMessage(MSG_WRITE_DONE);

            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

            }
        });
    }

    public void disconnect() {
        Log.i(TAG, "disConnect");
        if (null != gatt) {
            gatt.disconnect();
        }
    }

    /**
     * Accepts any object, but writeNext sends only BleCharacteristic and BleDescriptor; any other
     * entry is treated like a refused write and skipped.
     */
    public void enqueue(Object object) {
        Message msg = queueHandler.obtainMessage(MSG_ENQUEUE);
        msg.obj = object;
        queueHandler.sendMessage(msg);
    }

    private void initHandlers(HandlerThread handlerThread) {
        queueHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Example: enqueue A, then B. A makes the size 1 and is written at once; B makes
                // it 2 and waits. A's completion removes A, leaving B at the head, and B is
                // written. B's completion empties the list, so the next enqueue starts writing
                // straight away.
                switch (msg.what) {
                    case MSG_ENQUEUE:
                        queue.add(msg.obj);
                        if (queue.size() == 1) {
                            writeNext(msg.obj);
                        }
                        break;
                    case MSG_WRITE_DONE:
                        // Both size checks mean that a completion arriving when the queue is
                        // already empty, for instance after a disconnect cleared it, does nothing.
                        if (queue.size() >= 1) {
                            queue.remove(0);
                        }
                        if (queue.size() >= 1) {
                            writeNext(queue.get(0));
                        }
                        break;
                }
            }

        };

        // Shares the looper with queueHandler, so listener work and queue work never run at the
        // same time.
        workHandler = new Handler(handlerThread.getLooper());
    }

    private void writeNext(Object object) {
        // A write the stack refuses gets no callback, so it is marked done here and the next one
        // goes out.
        boolean started = false;
        if (object instanceof BleCharacteristic) {
            final BleCharacteristic characteristic = (BleCharacteristic) object;
            started = gatt.writeCharacteristic(characteristic.getCharacteristic());
        } else if (object instanceof BleDescriptor) {
            final BleDescriptor descriptor = (BleDescriptor) object;
            started = gatt.writeDescriptor(descriptor.getDescriptor());
        }
        if (!started) {
            queueHandler.sendEmptyMessage(MSG_WRITE_DONE);
        }
    }

    /**
     * Writes directly, bypassing the queue and its one-at-a-time order.
     */
    public boolean writeDescriptor(BleDescriptor descriptor) {
        return gatt.writeDescriptor(descriptor.getDescriptor());
    }

    /**
     * 开启/关闭 某个特征值的通知
     *
     * @param characteristic
     * @param enable
     */
    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Enables only the local delivery of change callbacks; returns false until connect() has
        // created a gatt.
        if (null != gatt) {
            return gatt.setCharacteristicNotification(characteristic, enable);
        }
        return false;
    }
}
