/*
 * Drives one device-add session in two phases. bind with an Activity starts module scanning and
 * reports each newly found device once. bind without an Activity then stops that configuration and
 * starts the module bind. Both phases report through step listeners, and the BindWorker progress
 * hooks turn a full progress bar into step code 4: in the scan phase only while hasDevice is
 * false, in the bind phase whenever the maximum is reached. The scan callbacks and the progress
 * hooks share stepListener, stepCallback, hasDevice and reportedDevices. release clears the dedup
 * set, shuts the worker down and releases the module SDK.
 */
package com.calsalio.bind;

import android.app.Activity;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevBrandBean;
import com.calsalio.bind.bean.device.DevHotProductBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindSdkManager;
import com.calsalio.bind.sdk.BindWorker;
import com.calsalio.bind.sdk.ModuleConfigSDK;
import com.calsalio.bind.sdk.UserDeviceLoader;
import com.calsalio.library.bind.callback.BindStepCallback;
import com.calsalio.library.bind.callback.BindStepListener;
import com.calsalio.library.bind.core.DeviceBinder;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.listener.ModuleBindListener;
import com.calsalio.module.listener.ModuleScanListener;
import com.calsalio.module.log.LogUtil;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * <p>设备添加生命周期控制器<p/>
 * <p>描述：设备扫描与配网绑定<p/>
 */
public class BindController extends BindWorker implements DeviceBinder<ModuleBean, ApiResult<DevAllBean>> {
    /**
     * 是否扫描到设备
     */
    private boolean hasDevice = false;
    /**
     * 已上报设备
     */
    private Set<Object> reportedDevices = new HashSet<>();
    /**
     * 扫描回调
     */
    private BindStepListener stepListener;
    /**
     * 添加回调
     */
    private BindStepCallback stepCallback;
    /**
     * 模块SDK入口
     */
    private ModuleConfigSDK moduleConfig;

    /**
     * Creates the module SDK entry used by both bind phases, so moduleConfig is set for the
     * object's whole life, and initialises the BindSdkManager singleton before any scan can start.
     */
    public BindController() {
        moduleConfig = new ModuleConfigSDK();
        BindSdkManager.getInstance().init();
        LogUtil.info("##uu##clife.BindSDK.BindSDK");
    }

    /**
     * 注册设备添加从lib，数据缓存实体
     */
    public static void scanStep() {
        // 设备种类对象缓存
        AppDelegate.addModelClass(DevProductBean.class, DevBrandBean.class, DevTypeIdBean.class, DevHotProductBean.class, DevAllBean.class);
    }

    /**
     * Hands both actions unchanged to UserDeviceLoader, which loads the user's device list.
     */
    @Override
    public void subscribe(Action1<ApiResult<DevAllBean>> subscriber, Action1<Throwable> error) {
        UserDeviceLoader.getInstance().loadDevices(subscriber, error);
    }

    /**
     * Scan phase. It resets the per-session state before asking the module SDK to start, because
     * the listener field, hasDevice and the dedup set keep their values from any earlier session.
     */
    @Override
    public void bind(Activity activity, ModuleBean moduleBean, BindStepListener callback) {
        /** 设置扫描回调 */
        stepListener = callback;
        /** 设置没有设备标记 */
        hasDevice = false;
        /** 清空已上报队列 */
        reportedDevices.clear();
        // 请求配网参数，并且启动配网
        int msg = moduleConfig.onModuleScan(activity, moduleBean, new ModuleScanListener() {
            @Override
            public void onSuccess(Object o) {
                // hasDevice is set on every success, even for a device already reported, so
                // onScanProgress treats the scan as having found something.
                hasDevice = true;
                // The set relies on the reported object's equals and hashCode. The same device
                // found on two scan rounds reaches onComplete once, and the repeat is dropped
                // silently.
                if (stepListener != null && !reportedDevices.contains(o)) {
                    reportedDevices.add(o);
                    stepListener.onComplete(o);
                }
            }

            @Override
            public void onError(int errType, String msg) {
                // An error clears hasDevice, so a later full progress bar still reports failure
                // unless another device arrives first.
                hasDevice = false;
                if (stepListener != null) {
                    stepListener.onStep(errType);
                }
            }

            @Override
            public void onStatus(int errType, String msg) {
                if (stepListener != null) {
                    stepListener.onStepResult(errType, msg);
                }
            }
        });
        /** 0 表示启动成功 */
        if (msg != 0) {
            // On a nonzero start code the worker is paused, the code itself is passed to the
            // callback as the step, and configuration is stopped. No scan timer is started.
            pause();
            if (callback != null) {
                callback.onStep(msg);
            }
            moduleConfig.stopConfig();
        } else {
            // Takes the scan interval from the module SDK before starting the scan worker.
            setInterval(moduleConfig.getInterval());
            startScan();
        }
    }

    /**
     * Bind phase. It stops the scan-side configuration first, then asks the module SDK to bind the
     * chosen module. stepCallback is kept so onBindProgress reports to the same caller.
     */
    @Override
    public void bind(ModuleBean moduleBean, BindStepCallback callback) {
        stepCallback = callback;
        moduleConfig.stopConfig();

        int msg = moduleConfig.onModuleBind(moduleBean, new ModuleBindListener() {
            @Override
            public void onSuccess(Object o) {
                // o must be non-null here, since toString is called on it before anything else.
                LogUtil.error("onRegisterSucess:" + o.toString());
                pause();
                if (callback != null) {
                    callback.onComplete(o);
                }
                moduleConfig.release();//释放控制器
            }

            @Override
            public void onError(int errType, Throwable e) {
                LogUtil.error("onRegisterFailed:" + e.getMessage());
                // An error whose errType is 0 is only logged: the worker keeps running and no step
                // is reported, though the module SDK is still released.
                if (errType != 0) {
                    pause();
                    if (callback != null) {
                        callback.onStep(errType);
                    }
                }
                moduleConfig.release();//释放控制器
            }

            @Override
            public void onStatus(int errType, String msg) {
                if (callback != null) {
                    callback.onStepResult(errType, msg);
                }
            }
        });
        /** 0 表示启动成功 */
        if (msg != 0) {
            pause();
            if (callback != null) {
                callback.onStep(msg);
            }
            moduleConfig.stopConfig();
        } else {
            // Starts the BindWorker bind task whose progress arrives in onBindProgress.
            startBind();//启动绑定任务
        }
    }

    /**
     * Forwards every scan tick. When p reaches max, e.g. p 60 of max 60, while hasDevice is still
     * false, step 4 is sent and configuration stops. Without a stepListener nothing is reported or
     * stopped.
     */
    @Override
    protected void onScanProgress(float p, float max) {
        if (stepListener != null) {
            stepListener.onProgress(p, max);
            /** 进度到达最大值，并且没有扫描到设备，返回配网失败 */
            if (p >= max && !hasDevice) {
                stepListener.onStep(4);
                moduleConfig.stopConfig();
            }
        }
    }

    /**
     * Forwards every bind tick. Reaching max, e.g. p 90 of max 90, sends step 4 and releases the
     * module SDK. Without a stepCallback nothing is reported or released.
     */
    @Override
    protected void onBindProgress(float p, float max) {
        if (stepCallback != null) {
            stepCallback.onProgress(p, max);
            if (p >= max) {
                /** 进度到达最大值，返回绑定超时 */
                stepCallback.onStep(4);
                moduleConfig.release();//释放控制器
            }
        }
    }

    /**
     * Clears the reported set so a later scan starts empty, stops the worker through shutdown,
     * then releases the module SDK.
     */
    @Override
    public void release() {
        reportedDevices.clear();
        shutdown();
        if (moduleConfig != null) {
            moduleConfig.release();
        }
    }
}
