/*
 * Turns the callback-driven connection of one device into a blocking call. connect() starts the
 * link, then waits on a one-shot latch that the first connect, failure or disconnect callback
 * releases, or gives up after a timeout. Each callback updates the shared connected flag and error
 * fields before forwarding to the caller's listener. A successful connect picks the device's write
 * and notify channels before connect() returns. A Bluetooth on/off receiver stays registered while
 * the connector is in use and is removed by disconnect().
 */
package com.zalrivia.library.ble.zalrivia;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleService;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;
import com.zalrivia.library.ble.zalrivia.processor.Dev26UpgradeProcessor;
import com.zalrivia.library.ble.zalrivia.processor.Dev6UpgradeProcessor;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Connects one device by its MAC address. connect() blocks the calling (helper) thread until the
 * device is connected or the attempt failed; connection and power events go to the listener.
 */
public class DeviceConnector {
    /**
     * How long connect() waits for any connection callback before it tears the attempt down and
     * reports code -3.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 15;
    private static final String KEY = "DeviceConnector";

    private final Context context;
    private final String mac;
    private final ZalriViaConnectionListener listener;
    private ZalriViaDevice device;
    /**
     * Volatile because the device callbacks write it while isConnected() may read it from another
     * thread.
     */
    private volatile boolean connected;
    private BroadcastReceiver powerReceiver;
    /**
     * Tracks the receiver's state so a second register or unregister is skipped, since Android
     * throws when unregistering a receiver it does not hold.
     */
    private boolean receiverRegistered;
    /**
     * Last failure: codes -1 to -4 come from connect() itself, and any other value comes from
     * onConnectFail.
     */
    private int errorCode;
    private String errorMessage;

    public DeviceConnector(Context context, String mac, ZalriViaConnectionListener listener) {
        this.context = context;
        this.mac = mac;
        this.listener = listener;
        // Without a context no receiver is created, and every later register or unregister call
        // returns at once.
        if (context != null) {
            powerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // A missing extra counts as STATE_OFF, so the listener is told that power is
                    // off.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    DeviceConnector.this.listener.onPowerChange(state == BluetoothAdapter.STATE_ON, state);
                }
            };
            setPowerReceiverRegistered(true);
        }
    }

    /**
     * Synchronized so that checking the flag and registering or unregistering happen as one step
     * when connect() and disconnect() run on different threads.
     */
    private synchronized void setPowerReceiverRegistered(boolean register) {
        if (context == null || powerReceiver == null || receiverRegistered == register) {
            return;
        }
        if (register) {
            context.registerReceiver(powerReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } else {
            context.unregisterReceiver(powerReceiver);
        }
        receiverRegistered = register;
    }

    public boolean isConnected() {
        return connected;
    }

    public BaseZalriViaDevice getDevice() {
        return device;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean connect() {
        // Registers again in case disconnect() removed the receiver; right after construction the
        // flag makes this a no-op.
        setPowerReceiverRegistered(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return fail(-1, "bluetooth is off");
        }
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return fail(-2, "bad device address " + mac);
        }
        BluetoothDevice remote = adapter.getRemoteDevice(mac);
        // Each attempt gets a fresh device object, so channels chosen on an earlier connection are
        // never reused.
        device = new ZalriViaDevice(new BleDeviceModel(remote, 0, null));
        // Whichever callback fires first counts this down; later callbacks only update state and
        // notify the listener.
        final CountDownLatch latch = new CountDownLatch(1);
        device.addCallback(KEY, new ZalriViaConnectionListener() {
            @Override
            public void onConnectSuc() {
                // State and channels are set before the latch opens, so connect() returns true
                // with its write and notify channels already chosen.
                connected = true;
                device.setConnected(true);
                device.enableNotifications();
                latch.countDown();
                listener.onConnectSuc();
            }

            @Override
            public void onConnectFail(int code, String msg) {
                connected = false;
                errorCode = code;
                errorMessage = msg;
                latch.countDown();
                listener.onConnectFail(code, msg);
            }

            @Override
            public void onDisConnect() {
                // A disconnect during the attempt also opens the latch; connect() then returns
                // false and leaves the error fields as they were.
                connected = false;
                device.setConnected(false);
                latch.countDown();
                listener.onDisConnect();
            }
        });
        device.connect(context);
        try {
            // await returns false on timeout. For example, if no callback arrives within 15
            // seconds, the attempt is disconnected and connect() returns false with "connect
            // timeout".
            if (!latch.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                device.disconnect();
                return fail(-3, "connect timeout");
            }
        } catch (InterruptedException e) {
            return fail(-4, "connect interrupted");
        }
        return connected;
    }

    public void disconnect() {
        setPowerReceiverRegistered(false);
        connected = false;
        if (device != null) {
            device.disconnect();
        }
    }

    /**
     * Records the error and clears the connected flag, then returns false so that callers can
     * write return fail(...).
     */
    private boolean fail(int code, String msg) {
        errorCode = code;
        errorMessage = msg;
        connected = false;
        return false;
    }

    /**
     * The device's data channels: the first characteristic that can be written and the first that
     * notifies, over all its services. Code 3 sends an upgrade file.
     */
    static class ZalriViaDevice extends BaseZalriViaDevice {
        private BleCharacteristic writeChannel;
        private BleCharacteristic readChannel;

        ZalriViaDevice(BleDeviceModel model) {
            super(model, 1, 6);
        }

        /**
         * Scans services and characteristics in order, so a characteristic with both WRITE and
         * NOTIFY becomes both channels. Notifications are turned on only for the chosen notify
         * characteristic.
         */
        void enableNotifications() {
            for (BleService service : getServices()) {
                for (BleCharacteristic c : service.getCharacteristics()) {
                    int props = c.getCharacteristic().getProperties();
                    if (writeChannel == null && (props & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeChannel = c;
                    }
                    if (readChannel == null && (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        readChannel = c;
                        c.enableNotification(true);
                    }
                }
            }
        }

        @Override
        protected Runnable createCommand(int method, TransferCallback origCallback, Object payload) {
            // Builds no command unless the payload is a File and a writable characteristic was
            // found; the method code itself is not checked here.
            if (!(payload instanceof File) || writeChannel == null) {
                return null;
            }
            File file = (File) payload;
            // Without a notify characteristic the Dev26 processor gets two writers; otherwise Dev6
            // gets one writer and one reader.
            if (readChannel == null) {
                return new Dev26UpgradeProcessor(file, origCallback, createWriter(method), createWriter(method));
            }
            return new Dev6UpgradeProcessor(file, origCallback, createWriter(method), createReader(method));
        }

        @Override
        protected BleCharacteristic getWriteChannel(int method) {
            return writeChannel;
        }

        @Override
        protected BleCharacteristic getReadChannel(int method) {
            return readChannel;
        }
    }
}
