/*
 * Only Bluetooth LE bind types need anything. The user is sent to the system screen to turn
 * Bluetooth on, and the answer comes back to the activity's onActivityResult under
 * REQUEST_ENABLE_BLE.
 */
package com.calsalio.bind.logic.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;

/** What a bind type needs of the phone before it starts. */
public class BindModeUtils {
    /** Request code of the "turn Bluetooth on" screen, as the bind screens expect it. */
    public static final int REQUEST_ENABLE_BLE = 190;

    /** For a Bluetooth bind type, asks the user to turn Bluetooth on when it is off. */
    public static void checkBindEnvironment(Activity activity, int bindType) {
        if (!BleModuleManager.isBleBindType(bindType)) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A phone without Bluetooth has a null adapter and gets no prompt; when Bluetooth is
        // already on, nothing is shown.
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLE);
        }
    }
}
