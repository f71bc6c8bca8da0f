/*
 * Integrates the bind module into the app lifecycle. Loading the class registers the
 * device-category cache entities. onCreate maps the bind, UDP, QR, permission and activity-status
 * interfaces to their implementations in ServiceLocator, then registers BindController and
 * UdpTransport with LifeCycleManager. onTerminate does nothing.
 */
package com.calsalio.bind;

import android.app.Application;
import android.os.Process;

import com.calsalio.bind.adapter.PermissionRequester;
import com.calsalio.bind.adapter.QrScanner;
import com.calsalio.bind.api.BindApiImpl;
import com.calsalio.bind.logic.v4.LogApiImpl;
import com.calsalio.bind.udp.UdpDeviceModule;
import com.calsalio.bind.udp.UdpTransport;
import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.listener.ActivityStatusCallback;
import com.calsalio.module.api.permission.IPermissionRequester;
import com.calsalio.module.api.request.IBindApi;
import com.calsalio.module.api.request.IUdpDeviceModule;
import com.calsalio.module.api.request.IUdpTransport;
import com.calsalio.module.api.status.IQrScanner;
import com.calsalio.module.log.LogUtil;
import com.calsalio.sdk.LifeCycleManager;
import com.calsalio.sdk.SdkLifeCycle;

/**
 * 组件集成生命周期
 * <br>
 */
public class BindLifeCycle implements SdkLifeCycle {

    static {
        /** 注册数据缓存实体 */
        BindController.scanStep();
        // The static initializer runs once when the class is loaded, so the cache entities are
        // registered before onCreate can run.
        LogUtil.info("##uu##clife.HeTBindSdkLifeCycle.static " + Process.myPid());
    }

    @Override
    public void onCreate(Application application) {
        LogUtil.info("##uu##clife.HeTBindSdkLifeCycle.onCreate");
        // Each call pairs an interface with an implementation class; this method creates no
        // instances itself.
        ServiceLocator.register(IUdpDeviceModule.class, UdpDeviceModule.class);
        ServiceLocator.register(IBindApi.class, BindApiImpl.class);
        ServiceLocator.register(IUdpTransport.class, UdpTransport.class);
        ServiceLocator.register(ActivityStatusCallback.class, LogApiImpl.class);
        ServiceLocator.register(IQrScanner.class, QrScanner.class);
        ServiceLocator.register(IPermissionRequester.class, PermissionRequester.class);

        LifeCycleManager.register(BindController.class);
        LifeCycleManager.register(UdpTransport.class);
    }

    @Override
    public void onTerminate() {
    }

}
