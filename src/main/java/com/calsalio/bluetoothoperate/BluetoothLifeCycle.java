/*
 * Hooks the Bluetooth module into the application lifecycle: on create it registers BluetoothSDK
 * with LifeCycleManager and initialises the shared device manager with the application, and on
 * terminate it clears the shared ViseBluetooth instance.
 */
package com.calsalio.bluetoothoperate;

import android.app.Application;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.sdk.ApplicationLifecycle;
import com.calsalio.sdk.LifeCycleManager;

public class BluetoothLifeCycle implements ApplicationLifecycle {
    @Override
    public void onCreate(Application application) {
        LifeCycleManager.register(BluetoothSDK.class);
        BluetoothDeviceManager.getInstance().init(application);
    }

    @Override
    public void onTerminate() {
        ViseBluetooth.getInstance().clear();
    }
}
