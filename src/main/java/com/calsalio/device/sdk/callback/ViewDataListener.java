/*
 * Adapts a controller's data callbacks to a screen by turning each OnDeviceDataListener hook into
 * one OnUpdateInView call. String payloads are routed by DevType to the config, run or warning
 * update. Connection changes map to the SERVER_ONLINE, UDP_ONLINE and OFFLINE values of
 * DeviceStatusEnum.
 */
package com.calsalio.device.sdk.callback;

import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.bean.DevType;

/**
 * Hands a controller's device events to the screen's OnUpdateInView (set or replaced at any
 * time); events that come while no view is set are dropped.
 */
public class ViewDataListener extends OnDeviceDataListener<Object> {
    /**
     * Volatile, so a view that is set or cleared on one thread is seen by callbacks arriving on
     * another; this is the only state the adapter keeps.
     */
    private volatile OnUpdateInView view;

    public void setView(OnUpdateInView view) {
        this.view = view;
    }

    @Override
    void onUpdateData(DevType devType, Object data) {
        // Reads the field once, so the null check and the call below use the same view even if
        // setView runs in between.
        OnUpdateInView v = view;
        // Only String payloads are forwarded; any other payload type, like a missing view, drops
        // the event.
        if (v == null || !(data instanceof String)) {
            return;
        }
        // DevType values other than these three fall through every branch and are ignored.
        if (devType == DevType.DEV_CONFIG) {
            v.updateConfig((String) data);
        } else if (devType == DevType.DEV_RUN) {
            v.updateRun((String) data);
        } else if (devType == DevType.DEV_ERR) {
            v.updateWarm((String) data);
        }
    }

    @Override
    void onDeviceError(int what, Throwable e) {
        if (view != null) {
            view.updateError(what, e);
        }
    }

    @Override
    void onDeviceOnline() {
        if (view != null) {
            view.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
        }
    }

    @Override
    void onDeviceUdpOnline() {
        if (view != null) {
            view.updateDeviceStatus(DeviceStatusEnum.UDP_ONLINE);
        }
    }

    @Override
    void onDeviceOffline() {
        if (view != null) {
            view.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
        }
    }
}
