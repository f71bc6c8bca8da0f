/*
 * bindDevice readies a found device and reports it through the callback; bind then registers it on
 * the server and emits the device with its new id. start and release bracket a binding's use.
 */
package com.calsalio.bind.logic.api.bind.binding;

import com.calsalio.bind.logic.api.bind.base.BindCallback;
import com.calsalio.bind.logic.api.bind.base.BindProgressCallback;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.Observable;

/** How devices of one module id are bound once found. */
public interface DeviceBinding {
    Observable<DeviceProductBean> bind(BindBean<DeviceProductBean> bindBean, BindProgressCallback<DeviceProductBean> callback);

    Observable<Boolean> bindDevice(DeviceProductBean device, BindCallback<DeviceProductBean> callback);

    void start();

    void release();
}
