/*
 * Every method has an empty default, so subclasses override only what they need. The listener's
 * two methods are routed to onBindSuccess(DeviceBean, int) and onBindFailure.
 */
package com.calsalio.bind.logic.api.bind.callback;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.listener.OnBindDeviceListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

/**
 * The end of a bind flow: a module's bind result (onBindSuccess/onBindError with the product) and
 * the whole flow's result that BindFlowManager reports (onBindSuccess/onBindFailure).
 */
public abstract class BindCallback implements OnBindDeviceListener {
    public void onBindSuccess(DeviceBean deviceBean, int code) {
    }

    public void onBindFailure(Throwable e) {
    }

    public void onBindSuccess(DeviceProductBean device) {
    }

    public void onBindError(DeviceProductBean device, Throwable e) {
    }

    /**
     * Implements OnBindDeviceListener by delegation, so the class can be registered wherever a
     * listener is expected.
     */
    @Override
    public void onSuccess(DeviceBean deviceBean, int code) {
        onBindSuccess(deviceBean, code);
    }

    @Override
    public void onFailed(Throwable e) {
        onBindFailure(e);
    }
}
