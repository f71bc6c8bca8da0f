/*
 * Drives one GATT link through its life on the main thread: openGatt starts a connect and a
 * timeout, gattCallback posts each event to the handler and drops events from any link other than
 * the current gatt, and closeGatt tears everything down. A failure before the device counts as
 * connected goes to connectFailed, which retries while reconnectCount is below maxReconnectTimes.
 * A failure during service discovery or pipe setup goes to onInitFail, which does not retry.
 * Subclasses register their pipes in the constructor, since setup copies pipeQueue at every
 * discovery, and build send and read on isConnected and reConnect.
 */
package com.calsalio.bluetoothoperate.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IConnectStatusCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.pipe.Pipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One BLE device by MAC: its GATT link (through ViseBluetooth), the pipes registered on it and the
 * connect callback. Connecting runs: link up, services found, each pipe set up in turn
 * (pipeCacheQueue holds those still to do), then {@link #init} reports the connection. A link that
 * fails or drops is retried up to the reconnect limit.
 */
public abstract class BaseBluetoothDevice {
    protected final String mac;
    protected HetOpenPlatformParser parser;
    /**
     * Pipes by registration name; a name registered twice keeps the newer pipe here while both
     * stay in pipeQueue.
     */
    protected final Map<String, Pipe> devicePipes = new HashMap<>();
    /**
     * Registration order: the order pipes are set up in, and the order events are offered to them.
     */
    protected final List<Pipe> pipeQueue = new ArrayList<>();
    /**
     * Pipes not yet set up in the current attempt; while a descriptor write is outstanding, its
     * pipe sits at the head.
     */
    protected final LinkedList<Pipe> pipeCacheQueue = new LinkedList<>();

    /**
     * Main-looper handler: gatt callbacks that change state are posted here, and the connect
     * timeout runs here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The link of the current attempt; null when none is open or starting, which is what reConnect
     * tests.
     */
    private BluetoothGatt gatt;
    private IConnectCallback connectCallback;
    private IConnectStatusCallback connectStatusCallback;
    /**
     * Retries after the first attempt: with 3, up to four attempts are made before
     * onConnectFailure; the default 0 allows one attempt.
     */
    private int maxReconnectTimes;
    /**
     * Reset by connect() and by a finished setup, so a later drop gets the full number of retries
     * again.
     */
    private int reconnectCount;
    /**
     * Milliseconds from openGatt until timeoutTask fires; the whole connect, pipe setup included,
     * must end within it, because only init cancels it on success.
     */
    private int connectTimeout = 20000;
    /**
     * True only between init and closeGatt; a link that is up while its pipes are still being set
     * up is not connected.
     */
    private boolean connected;

    /**
     * Closes first, so late callbacks of the abandoned link fail the gatt check; then counts the
     * attempt as failed, which may start the next one.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            closeGatt();
            connectFailed(new TimeoutException());
        }
    };

    public BaseBluetoothDevice(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    /**
     * The pipe is set up at the next service discovery, so registering after connect has no effect
     * on the link already being set up.
     */
    protected void registerPipe(String name, Pipe pipe) {
        devicePipes.put(name, pipe);
        pipeQueue.add(pipe);
    }

    public BaseBluetoothDevice setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
        return this;
    }

    public BaseBluetoothDevice setConnectStatusCallback(IConnectStatusCallback callback) {
        this.connectStatusCallback = callback;
        return this;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Uses the timeout of the last connect call, 20000 ms if there was none.
     */
    public void connect(IConnectCallback callback) {
        connect(callback, connectTimeout);
    }

    public void connect(IConnectCallback callback, int timeout) {
        this.connectCallback = callback;
        this.connectTimeout = timeout;
        // A fresh connect gets the full retry allowance, even after an earlier one ran out.
        reconnectCount = 0;
        openGatt();
    }

    /** Connects again with the last callback, e.g. for a command sent while the link was down. */
    public void reConnect() {
        // Does nothing while an attempt or link is open. reconnectCount is not reset, so after
        // retries ran out (say 3 of 3) this is a single attempt that reports onConnectFailure if
        // it fails.
        if (gatt == null) {
            openGatt();
        }
    }

    public void disconnect() {
        // Read before closeGatt clears it: onDisconnect is reported only for a link that had
        // finished setup.
        boolean wasConnected = connected;
        closeGatt();
        if (wasConnected && connectCallback != null) {
            connectCallback.onDisconnect(mac);
        }
    }

    private void openGatt() {
        connected = false;
        status(BluetoothProfile.STATE_CONNECTING);
        // Any earlier timeout is removed, so only one is pending at a time.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, connectTimeout);
        gatt = ViseBluetooth.getInstance().connect(mac, gattCallback);
        // A null link means ViseBluetooth started no connect; this counts as a failed attempt, so
        // the retries run at once, inside this same call.
        if (gatt == null) {
            handler.removeCallbacks(timeoutTask);
            connectFailed(new BleException("Bluetooth is not available"));
        }
    }

    private void closeGatt() {
        handler.removeCallbacks(timeoutTask);
        connected = false;
        // Setup of an interrupted attempt is dropped; the next discovery refills the queue.
        pipeCacheQueue.clear();
        // gatt is cleared before close, so a callback still queued for the old link fails the g !=
        // gatt check; the disconnected status goes out only when a link was open, so closing twice
        // reports it once.
        if (gatt != null) {
            gatt = null;
            ViseBluetooth.getInstance().close(mac);
            status(BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private void connectFailed(BleException exception) {
        // Example with maxReconnectTimes 2: failures at counts 0 and 1 start attempts two and
        // three; the third failure finds 2 < 2 false and reports.
        if (reconnectCount < maxReconnectTimes) {
            reconnectCount++;
            // Only an IDeviceConnectCallback hears about retries; a plain IConnectCallback sees
            // only the final outcome.
            if (connectCallback instanceof IDeviceConnectCallback) {
                ((IDeviceConnectCallback) connectCallback).onReconnect(mac);
            }
            openGatt();
        } else if (connectCallback != null) {
            connectCallback.onConnectFailure(exception);
        }
    }

    private void status(int status) {
        if (connectStatusCallback != null) {
            connectStatusCallback.onStatus(status);
        }
    }

    private void setUpNextPipe() {
        Pipe pipe;
        // Pipes are taken in order. A pipe that needs no descriptor write is finished at once; one
        // that does goes back to the head, and the loop stops until onDescriptorWrite removes it
        // and calls this again.
        while ((pipe = pipeCacheQueue.poll()) != null) {
            if (!pipe.bind(gatt) || !pipe.setUp()) {
                onInitFail("pipe set up failed");
                return;
            }
            if (pipe.waitsForDescriptor()) {
                pipeCacheQueue.addFirst(pipe);
                return;
            }
        }
        // Reached when the queue is empty, including when no pipes are registered at all.
        init(gatt);
    }

    /** All pipes are set up: the device counts as connected. */
    protected void init(BluetoothGatt bluetoothGatt) {
        // Stops the connect timeout. Subclasses that send on connect call this first, since
        // isConnected is false until it runs.
        handler.removeCallbacks(timeoutTask);
        connected = true;
        reconnectCount = 0;
        status(BluetoothProfile.STATE_CONNECTED);
        if (connectCallback != null) {
            connectCallback.onConnectSuccess(bluetoothGatt, BluetoothGatt.GATT_SUCCESS);
        }
    }

    public void onInitFail(String error) {
        // Reports the failure without going through connectFailed, so no retry is made.
        closeGatt();
        if (connectCallback != null) {
            connectCallback.onConnectFailure(new InitiatedException());
        }
    }

    /** The device accepted the app (authentication done). */
    protected void onReady() {
        if (connectCallback instanceof IDeviceConnectCallback) {
            ((IDeviceConnectCallback) connectCallback).onReady();
        }
    }

    public abstract void send(CmdInfo info);

    public abstract void read(CmdInfo info);

    /**
     * Every callback that changes connection state is posted to the handler and first checks that
     * it belongs to the current gatt.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    // Link is up; setup continues in onServicesDiscovered.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        boolean wasConnected = connected;
                        closeGatt();
                        if (wasConnected) {
                            if (connectCallback != null) {
                                connectCallback.onDisconnect(mac);
                            }
                        } else {
                            connectFailed(new BleException("connect failed, status " + status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        onInitFail("service discovery failed");
                        return;
                    }
                    // Refilled on each discovery, so every attempt sets up all pipes from the
                    // start.
                    pipeCacheQueue.clear();
                    pipeCacheQueue.addAll(pipeQueue);
                    setUpNextPipe();
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only a write for the pipe at the head of the setup queue moves setup on;
                    // other descriptor writes, such as those after setup, are ignored.
                    Pipe pipe = pipeCacheQueue.peek();
                    if (g != gatt || pipe == null || !pipe.handles(descriptor.getCharacteristic())) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        onInitFail("descriptor write failed");
                        return;
                    }
                    // The pipe counts as done only now that its descriptor write succeeded.
                    pipeCacheQueue.poll();
                    setUpNextPipe();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Write and read results go to every pipe that handles the characteristic, straight
            // from the callback without being posted to the handler.
            for (Pipe pipe : pipeQueue) {
                if (pipe.handles(characteristic)) {
                    pipe.onCharacteristicWrite(status);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            for (Pipe pipe : pipeQueue) {
                if (pipe.handles(characteristic)) {
                    pipe.onCharacteristicRead(characteristic.getValue(), status);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is copied before posting, so a later notification on the same
            // characteristic cannot change the bytes this runnable delivers.
            final byte[] value = characteristic.getValue().clone();
            final BluetoothGattCharacteristic c = characteristic;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Pipe pipe : pipeQueue) {
                        if (pipe.handles(c)) {
                            pipe.onCharacteristicChanged(value);
                        }
                    }
                }
            });
        }
    };
}
