/*
 * Each subclass fixes one ModuleType. bindDevice marks a found device with that type and hands it
 * to the callback's onReadyToBind; bind then registers it on the server through BindApiManager and
 * fills in the device id. The started flag is set only by start and cleared only by release, and
 * bindDevice's Boolean reports it. bindDevice does its work only when subscribed; bind reports
 * progress 0 at once and leaves the rest to the subscriber.
 */
package com.calsalio.bind.logic.api.bind.binding;

import com.calsalio.bind.logic.api.BindApiManager;
import com.calsalio.bind.logic.api.bind.base.BindCallback;
import com.calsalio.bind.logic.api.bind.base.BindProgressCallback;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.module.bean.BindSucessBean;

import rx.Observable;
import rx.functions.Func1;

/**
 * The common part of the bindings: a found device is marked with the binding's module type and
 * reported ready; binding it registers it on the server and hands back the device with its id.
 */
public abstract class BaseDeviceBinding implements DeviceBinding {
    private final ModuleType type;
    private boolean started;

    protected BaseDeviceBinding(ModuleType type) {
        this.type = type;
    }

    @Override
    public Observable<DeviceProductBean> bind(final BindBean<DeviceProductBean> bindBean, final BindProgressCallback<DeviceProductBean> callback) {
        final DeviceProductBean device = bindBean.getDevice();
        // Progress 0 is reported when bind is called, before any subscription, so it always comes
        // before the request.
        if (callback != null) {
            callback.onProgress(device, 0);
        }
        return BindApiManager.getInstance().bind(device).map(new Func1<com.calsalio.basic.model.ApiResult<BindSucessBean>, DeviceProductBean>() {
            @Override
            public DeviceProductBean call(com.calsalio.basic.model.ApiResult<BindSucessBean> result) {
                // Any non-zero code or missing data becomes an error in the Observable carrying
                // the server's message. For example, code 1 gives a RuntimeException with
                // result.getMsg().
                if (result == null || result.getCode() != 0 || result.getData() == null) {
                    throw new RuntimeException(result == null ? "bind failed" : result.getMsg());
                }
                // The device passed in is changed in place, so the caller's bean also holds the
                // new id.
                device.setDeviceId(result.getData().getDeviceId());
                bindBean.setData(result.getData());
                if (callback != null) {
                    callback.onProgress(device, 100);
                }
                return device;
            }
        });
    }

    @Override
    public Observable<Boolean> bindDevice(final DeviceProductBean device, final BindCallback<DeviceProductBean> callback) {
        // fromCallable defers this block to subscription. The callback must not be null; an
        // exception from onReadyToBind reaches the subscriber as an error.
        return Observable.fromCallable(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                device.setModuleType(type);
                callback.onReadyToBind(device);
                // Reports whether start has run without a later release, not whether the bind
                // succeeded.
                return started;
            }
        });
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void release() {
        started = false;
    }
}
