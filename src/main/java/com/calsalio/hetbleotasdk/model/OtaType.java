/*
 * Names the firmware parts an upgrade can target, each with a fixed numeric id that getId returns.
 */
package com.calsalio.hetbleotasdk.model;

/** The firmware parts of a device that OtaManager upgrades, each under its own id. */
public enum OtaType {
    MCU(1),
    OTHER(2);

    private final int id;

    OtaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
