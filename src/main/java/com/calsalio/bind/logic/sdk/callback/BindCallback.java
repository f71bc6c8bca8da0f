/*
 * Every method has an empty default, so a subclass overrides only the events it handles.
 * onBindFailed gives text only, while onBindError also gives a code.
 */
package com.calsalio.bind.logic.sdk.callback;

import com.calsalio.basic.model.DeviceBean;

/** A bind screen's bind listener: progress, the step reached, the bound device, or why it failed. */
public abstract class BindCallback {
    public void onBindProgress(int progress) {
    }

    public void onBindStep(int step, String desc) {
    }

    public void onBindSuccess(DeviceBean device) {
    }

    public void onBindFailed(String desc) {
    }

    public void onBindError(int code, String desc) {
    }
}
