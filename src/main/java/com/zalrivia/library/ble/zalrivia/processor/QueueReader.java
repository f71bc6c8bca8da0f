/*
 * Turns a BleCharacteristic's data notifications into a blocking Reader. The first read registers
 * a listener whose key is built from TAG and this object's hash code. Each notification payload is
 * then queued, and read waits up to the given number of seconds for the next one. close removes
 * that listener, drops the characteristic and clears the queue. The static map records which
 * characteristic had notifications enabled for each MAC string.
 */
package com.zalrivia.library.ble.zalrivia.processor;

import android.util.Log;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.a.DataListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class QueueReader implements Reader {
    private static final String TAG = "ReaderImp";

    private BlockingQueue<byte[]> queue;
    private boolean registered;
    private BleCharacteristic manager;
    static Map<String, BleCharacteristic> readers = new HashMap<>();

    public QueueReader(BleCharacteristic manager) {
        this.manager = manager;
    }

    /**
     * Notifications that arrive before this call are not captured, because the listener and queue
     * are created here on the first read.
     */
    private void subscribe() {
        if (manager != null) {
            registered = true;
            queue = new LinkedBlockingDeque<>();
            manager.registerListener(TAG + hashCode(), new DataListener() {
                @Override
                public void onDataChanged(byte[] data) {
                    try {
                        queue.put(data);
                        Log.d("", "put ReadQueue :" + queue.size());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public byte[] read(int seconds) {
        if (!registered) {
            subscribe();
        }
        byte[] data = null;
        if (manager != null) {
            try {
                // Returns null on timeout or on interruption. After close, manager is null and
                // registered stays true, so read returns null without subscribing again.
                data = queue.poll(seconds, TimeUnit.SECONDS);
                Log.d("", "get ReadQueue :" + queue.size());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void close() {
        if (registered && manager != null) {
            manager.unregisterListener(TAG + hashCode());
            manager = null;
            queue.clear();
        }
    }

    private static void register(String mac, BleCharacteristic manager) {
        // Notifications are enabled only the first time a MAC is seen. unregister only forgets the
        // entry and leaves notification state untouched.
        BleCharacteristic character = readers.get(mac);
        if (character == null) {
            manager.enableNotification(true);
            readers.put(mac, manager);
        }
    }

    public static void unregister(String mac) {
        readers.remove(mac);
    }
}
