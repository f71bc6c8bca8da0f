/*
 * Front door for device configuration: onModuleScan looks up a ModuleHandler by the bean's module
 * id in ModuleManager, injects a fresh UDP-based ApiModule when the handler is a ModulePresenter,
 * and starts binding. The chosen handler is kept in moduleFactory. onModuleBind, getInterval,
 * stopConfig and release all act on that stored handler, so a scan is normally expected to run
 * first.
 */
package com.calsalio.bind.sdk;

import android.app.Activity;

import com.calsalio.bind.sdk.callback.IModuleConfigSDK;
import com.calsalio.bind.api.BindApiImpl;
import com.calsalio.bind.udp.UdpDeviceModule;
import com.calsalio.bind.udp.UdpTransport;
import com.calsalio.module.api.ApiModule;
import com.calsalio.module.base.ModulePresenter;
import com.calsalio.module.base.ModuleHandler;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.log.ModuleLog;
import com.calsalio.module.ModuleManager;
import com.calsalio.module.listener.ModuleBindListener;
import com.calsalio.module.listener.ModuleScanListener;

/**
 * 配网sdk，为外部提供统一配网接口
 **/
public class ModuleConfigSDK implements IModuleConfigSDK {

    /**
     * Handler from the latest lookup; onModuleScan replaces it on each call, while getFactory only
     * fills it when it is empty.
     */
    private ModuleHandler moduleFactory;

    /**
     * 扫描附近可配网设备
     *
     * @param activity 当前activity上下文，
     * @param module   记录当前配网类型信息
     */
    @Override
    public int onModuleScan(Activity activity, ModuleBean module, ModuleScanListener listener) {
        // Return codes: 1 for a null bean, 3 when no module is registered under the id, otherwise
        // whatever startBinding returns.
        int code;
        if (module != null) {
            moduleFactory = (ModuleHandler) ModuleManager.getInstance().getModule(module.getModuleId());
            if (moduleFactory != null) {
                // 配网框架为每个模块提供了上下文信息,模块可以从上下文里面获取自己想要的东西
                if (moduleFactory instanceof ModulePresenter) {
                    ((ModulePresenter) moduleFactory).setContext(new ApiModule(new UdpDeviceModule(), new BindApiImpl(), new UdpTransport()));
                }
                code = moduleFactory.startBinding(activity, module, listener);
            } else {
                code = 3;
                ModuleLog.error("uu.>>>>>>no found module,moduleId is " + module.getModuleId());
            }
        } else {
            // module 参数为null
            code = 1;
        }

        return code;
    }

    /**
     * 根据 deviceMac / 路由器 SSID,进行激活绑定操作
     *
     * @param module   对应配网的内容
     * @param listener 绑定回调
     */
    @Override
    public int onModuleBind(ModuleBean module, ModuleBindListener listener) {
        int code;
        // Code 2 here means there is nothing to bind with: neither a bean nor a handler from an
        // earlier scan.
        if (module == null && moduleFactory == null) {
            return 2;
        }
        // With a stored handler, a bean carrying a different module id still goes to that stored
        // handler; only its context is injected again.
        getFactory(module);
        if (moduleFactory != null) {
            if (module != null) {
                code = moduleFactory.configure(module, listener);
            } else {
                code = 2;
            }
        } else {
            // 1 only when the lookup in getFactory also found nothing.
            code = 1;
        }
        return code;
    }

    /**
     * 获取配网状态
     */
    @Override
    public int getInterval() {
        int code = 0;
        if (moduleFactory != null) {
            // Returns the handler's status; 0 when no handler has been chosen yet.
            code = moduleFactory.getStatus();
        }
        return code;
    }

    @Override
    public void stopConfig() {
        if (moduleFactory != null) {
            moduleFactory.pause();
        }
    }

    @Override
    public void release(){
        if (moduleFactory != null) {
            // release forwards to the handler's resume.
            moduleFactory.resume();
        }
    }



    /**
     * 根据不同的配网产品，或者说模块解析器来获取Factory工厂实例
     *
     * @param module 模块类型
     */
    private void getFactory(ModuleBean module) {
        if (moduleFactory == null) {
            // Reached only with a non-null bean, because onModuleBind returns early when both bean
            // and handler are null.
            moduleFactory = (ModuleHandler) ModuleManager.getInstance().getModule(module.getModuleId());
        }
        if (moduleFactory != null) {
            // 配网框架为每个模块提供了上下文信息,模块可以从上下文里面获取自己想要的东西
            if (moduleFactory instanceof ModulePresenter) {
                ((ModulePresenter) moduleFactory).setContext(new ApiModule(new UdpDeviceModule(), new BindApiImpl(), new UdpTransport()));
            }
        } else {
            ModuleLog.error("uu.>>>>>>no found module,moduleId is " + module.getModuleId());
        }
    }
}
