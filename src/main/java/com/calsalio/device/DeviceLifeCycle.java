/*
 * Hooks the device module into the SDK lifecycle: loading the class registers the MQTT SDK module
 * with AppModule, onCreate registers DeviceSDK with LifeCycleManager, and termination does
 * nothing.
 */
package com.calsalio.device;

import android.app.Application;

/**
 * LifeCycle For SDK
 */

public class DeviceLifeCycle implements com.calsalio.sdk.SdkLifeCycle {
    static {
        com.calsalio.AppModule.getInstance().register(com.calsalio.mqtt.sdk.MqttSdkModule.class);
    }

    @Override
    public void onCreate(Application application) {
        com.calsalio.sdk.LifeCycleManager.register(DeviceSDK.class);
    }


    @Override
    public void onTerminate() {

    }


}
