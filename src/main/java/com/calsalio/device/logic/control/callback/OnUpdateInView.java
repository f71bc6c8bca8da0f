/*
 * A template for a screen's device view: each public update method forwards directly to a
 * protected hook that the screen implements, so the delegate never calls the hooks itself.
 */
package com.calsalio.device.logic.control.callback;

import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.log.Logc;

/**
 * A control screen's view of its device: data, state and errors, on the main thread. The
 * control delegate calls the public methods; the screen fills in the hooks.
 */
public abstract class OnUpdateInView {
    protected abstract void onUpdateConfig(String json);

    protected abstract void onUpdateRun(String json);

    protected abstract void onUpdateWarm(String json);

    protected abstract void onDeviceOffline();

    protected abstract void onDeviceOnline();

    protected abstract void onDeviceError(String msg);

    /** A failed request or transport; the screen may show it. */
    protected void onError(Throwable ex) {
        Logc.warn("device error: " + ex);
    }

    public void updateConfig(String json) {
        onUpdateConfig(json);
    }

    public void updateRun(String json) {
        onUpdateRun(json);
    }

    public void updateWarm(String json) {
        onUpdateWarm(json);
    }

    public void updateDeviceStatus(DeviceStatusEnum status) {
        // Every status other than OFFLINE counts as online, so any status added later shows the
        // device as online.
        if (status == DeviceStatusEnum.OFFLINE) {
            onDeviceOffline();
        } else {
            onDeviceOnline();
        }
    }

    public void updateError(int code, Throwable e) {
        // onError runs first and only logs by default. Then onDeviceError gets the message, or the
        // code as text: a null exception with code 5 shows "5".
        onError(e);
        onDeviceError(e == null || e.getMessage() == null ? String.valueOf(code) : e.getMessage());
    }
}
