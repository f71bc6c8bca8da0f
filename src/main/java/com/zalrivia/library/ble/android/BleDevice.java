/*
 * Represents one remote device. It owns a dedicated HandlerThread, a BleGattManager running on
 * that thread's looper, the services found on the last successful connection, and a keyed set of
 * connection listeners. connect() starts the GATT connection and turns the manager's callbacks
 * into a service rebuild plus notifications to every registered listener. Listener changes and
 * notifications are all posted to the same handler, so they run one after another in posting order
 * on the device's thread.
 */
package com.zalrivia.library.ble.android;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalrivia.library.ble.android.a.ConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.android.util.BleGattManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对蓝牙设备对象进行进一步的封装
 */
public class BleDevice {
    protected static final String TAG = "BleDevice";

    /**
     * One thread per device; its looper is shared with the gatt manager's queue and work handlers.
     */
    private HandlerThread thread;

    private BleDeviceModel model;

    private BleGattManager gattManager;

    /**
     * 该设备的所有服务
     */
    private List<BleService> services = new ArrayList<>();

    /**
     * 该设备的服务map
     */
    private Map<String, BleService> serviceMap = new HashMap<>();

    /**
     * addListener, removeListener and the notify methods touch the listeners map only through
     * runnables posted to this handler.
     */
    private Handler handler;

    private Map<String, ConnectListener> listeners = new HashMap<>();

    public BleDevice(@NonNull BleDeviceModel model) {
        this.model = model;

        thread = new HandlerThread("BleDevice" + hashCode());
        thread.start();
        handler = new Handler(thread.getLooper());

        // The manager creates the gatt only when connect() is called, so getGatt() returns null
        // until then.
        gattManager = new BleGattManager(model.getDevice(), thread);
    }

    public BleDeviceModel getModel() {
        return model;
    }

    public BluetoothGatt getGatt() {
        return gattManager != null ? gattManager.getGatt() : null;
    }

    public List<BleService> getServices() {
        return services;
    }

    /**
     * Expects the UUID in the form produced by UUID.toString(), which is how serviceMap is keyed
     * during discovery; returns null before a connection has succeeded.
     */
    public BleService getService(String uuid) {
        return serviceMap.get(uuid);
    }

    /**
     * Posted rather than applied directly, so a listener added just before connect() is already in
     * the map when the onConnecting post runs.
     */
    public void addListener(final String key, final ConnectListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.put(key, listener);
            }
        });
    }

    public void removeListener(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(key);
            }
        });
    }

    protected Map<String, ConnectListener> getListeners() {
        return listeners;
    }

    public void connect(Context context) {
        Log.i(TAG, "start connect ble:" + model.getAddress());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<ConnectListener> iterator = listeners.values().iterator(); iterator.hasNext(); ) {
                    ConnectListener listener = iterator.next();
                    listener.onConnecting();
                }
            }
        });
        // The manager reports success only after service discovery, so by onConnectSuc the gatt
        // already holds the device's services.
        gattManager.connect(context, new ConnectListener() {
            @Override
            public void onConnecting() {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onConnectSuc() {
                Log.i(TAG, "" + model.getAddress());
                // A new connection lists its services afresh.
                services.clear();
                serviceMap.clear();
                //扫描该设备的所有服务
                if (gattManager.getGatt().getServices() != null && !gattManager.getGatt().getServices().isEmpty()) {
                    for (BluetoothGattService gattService : gattManager.getGatt().getServices()) {
                        BleService s = new BleService(gattManager, gattService);
                        services.add(s);
                        serviceMap.put(gattService.getUuid().toString(), s);
                    }
                } else {
                    // Reached for a null or empty service list; the connection still counts as a
                    // success, and getServices() stays empty.
                    Log.i(TAG, "getServices() null! ");
                }

                //通知连接ok
                notifyConnected();
            }

            @Override
            public void onConnectFail(int errCode, String errMsg) {
                Log.i(TAG, "onConnectFail:" + model.getAddress());
                //通知连接失败
                notifyConnectFail(errCode, errMsg);
            }

            @Override
            public void onDisConnect() {
                Log.i(TAG, "" + model.getAddress());
                //通知断开连接
                notifyDisconnected();
            }
        });
    }

    /**
     * Only asks the stack to drop the link; listeners hear onDisConnect later, when the manager's
     * state callback arrives.
     */
    public void disconnect() {
        Log.i(TAG, "disConnect:" + model.getAddress());
        gattManager.disconnect();
    }

    /**
     * Each notify method loops on the device thread, so it sees listener changes posted earlier
     * and not those posted later.
     */
    protected void notifyConnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<ConnectListener> iterator = listeners.values().iterator(); iterator.hasNext(); ) {
                    ConnectListener listener = iterator.next();
                    listener.onConnectSuc();
                }
            }
        });
    }

    /**
     * When a link drops before it was ever connected, the manager passes code -1 with an empty
     * message.
     */
    protected void notifyConnectFail(final int errCode, final String errMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<ConnectListener> iterator = listeners.values().iterator(); iterator.hasNext(); ) {
                    ConnectListener listener = iterator.next();
                    listener.onConnectFail(errCode, errMsg);
                }
            }
        });
    }

    protected void notifyDisconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<ConnectListener> iterator = listeners.values().iterator(); iterator.hasNext(); ) {
                    ConnectListener listener = iterator.next();
                    listener.onDisConnect();
                }
            }
        });
    }
}
