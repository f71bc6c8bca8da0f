/*
 * One shared instance whose openDevice builds a router request tagged with the device, adds the
 * device interceptor and navigates from the given activity.
 */
package com.calsalio.rainbow.manager;

import android.app.Activity;

import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.lib.router.interceptor.impl.DeviceIntercepter;
import com.calsalio.basic.model.DeviceBean;

/**
 * Opens a device's own page: the router finds the page declared for the device's type, subtype
 * and product (DeviceIntercepter) and hands it the device.
 */
public class DeviceActionManager {
    private static final DeviceActionManager INSTANCE = new DeviceActionManager();

    public static DeviceActionManager getInstance() {
        return INSTANCE;
    }

    public void openDevice(DeviceBean device, Activity activity) {
        // A new DeviceIntercepter is created on every call.
        Router.getInstance(activity)
                .setTag(device)
                .addInterceptor(new DeviceIntercepter())
                .navigate();
    }
}
