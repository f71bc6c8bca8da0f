/*
 * Sends each packet to one characteristic until it is closed. close() drops the reference, and
 * after that write does nothing.
 */
package com.zalrivia.library.ble.zalrivia.processor;

import com.zalrivia.library.ble.android.BleCharacteristic;

/**
 * Writes each packet to one characteristic; the gatt manager queues the writes in order.
 */
public class CharacteristicWriter implements Writer {
    private BleCharacteristic characteristic;

    public CharacteristicWriter(BleCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    @Override
    public void write(byte[] data) {
        // A null characteristic, whether given at construction or set by close(), turns the write
        // into a no-op instead of throwing.
        if (characteristic != null) {
            characteristic.writeValue(data);
        }
    }

    @Override
    public void close() {
        characteristic = null;
    }
}
