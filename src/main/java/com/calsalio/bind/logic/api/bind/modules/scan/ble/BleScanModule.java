/*
 * A BleModule subclass with one instance per process that reports module id 11. All scan and
 * connect behaviour is inherited from BleModule.
 */
package com.calsalio.bind.logic.api.bind.modules.scan.ble;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.ble.BleModule;

/** The shared BLE scan module of the BLE module ids (11, 24, 29). */
public class BleScanModule extends BleModule {
    private static BleScanModule instance;

    public static synchronized BleScanModule getInstance(Context context) {
        if (instance == null) {
            instance = new BleScanModule();
        }
        return instance;
    }

    @Override
    public int getModuleId() {
        return 11;
    }
}
