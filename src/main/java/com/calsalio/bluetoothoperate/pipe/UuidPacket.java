/*
 * Holds the three UUIDs that locate a pipe's characteristic, set through chainable setters that
 * parse the standard text form.
 */
package com.calsalio.bluetoothoperate.pipe;

import java.util.UUID;

/** Where a pipe sits on the device: service, characteristic and (for notifications) descriptor. */
public class UuidPacket {
    private UUID service;
    private UUID characteristic;
    private UUID descriptor;

    public UuidPacket setService(String service) {
        // UUID.fromString throws IllegalArgumentException on text that is not in UUID form, so bad
        // configuration fails here and not at bind.
        this.service = UUID.fromString(service);
        return this;
    }

    public UuidPacket setCharacteristic(String characteristic) {
        this.characteristic = UUID.fromString(characteristic);
        return this;
    }

    public UuidPacket setDescriptor(String descriptor) {
        this.descriptor = UUID.fromString(descriptor);
        return this;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    public UUID getDescriptor() {
        return descriptor;
    }
}
