/*
 * Base class of every characteristic pipe. It holds the UUIDs and, once bind has run, the
 * connection and the characteristic that subclasses read, write or subscribe to. The device passes
 * each GATT callback to the pipe whose handles returns true. The default callbacks do nothing, so
 * a subclass overrides only the ones its direction needs. bind must run before setUp or any
 * transfer, because both use gatt and characteristic.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * One characteristic of a device used one way (write, read, notify). The device sets its pipes up
 * one after another once services are found; a pipe whose set-up waits for the device (a
 * descriptor write) says so through {@link #waitsForDescriptor()} and finishes in
 * onDescriptorWrite.
 */
public abstract class Pipe {
    protected final UuidPacket uuidPacket;
    /**
     * Set by bind and null until then; ReadPipe and WritePipe check it before sending.
     */
    protected BluetoothGatt gatt;
    protected BluetoothGattCharacteristic characteristic;

    protected Pipe(UuidPacket uuidPacket) {
        this.uuidPacket = uuidPacket;
    }

    /** Finds the characteristic. Returns false when the device has no such characteristic. */
    public boolean bind(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = gatt.getService(uuidPacket.getService());
        // A missing service also leaves characteristic null, so bind returns false in both cases.
        characteristic = service == null ? null : service.getCharacteristic(uuidPacket.getCharacteristic());
        return characteristic != null;
    }

    /** Starts the pipe's own set-up; false when the device refused it. */
    public boolean setUp() {
        return true;
    }

    public boolean waitsForDescriptor() {
        return false;
    }

    public boolean handles(BluetoothGattCharacteristic c) {
        // Matches by UUID only, and a pipe that is not bound never matches.
        return characteristic != null && c.getUuid().equals(characteristic.getUuid());
    }

    public void onCharacteristicWrite(int status) {
    }

    public void onCharacteristicRead(byte[] value, int status) {
    }

    public void onCharacteristicChanged(byte[] value) {
    }

    /** Drops the work still queued on this pipe. */
    public void cleanTask() {
    }
}
