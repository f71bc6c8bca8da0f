/*
 * Base exception for failed BLE operations. It carries a description and an optional tag naming
 * what failed.
 */
package com.calsalio.bluetoothbase.exception;

/**
 * A failed BLE operation: its description, and a tag naming what failed (e.g. the command).
 */
public class BleException extends Exception {
    private final String description;
    private Object tag;

    public BleException(String description) {
        super(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Returns this, so an exception can be built, tagged and passed on in one expression.
     */
    public BleException setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
