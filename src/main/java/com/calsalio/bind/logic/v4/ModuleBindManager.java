/*
 * Drives a two-step module setup through ModuleConfigSDK: startModuleScan finds a device, then
 * bindModule sends it the router credentials and turns the result into a bound device. The two
 * steps share the moduleSdk field and the ModuleBean stored in the product bean's object slot.
 * Each scan creates a new SDK instance, and each scan result carries a ModuleBean that bindModule
 * later reads back, so bindModule must follow a startModuleScan on the same manager. Both steps
 * treat a zero return code from the SDK as success and deliver results through the given
 * callbacks. release and stopConfig act on the latest SDK instance.
 */
package com.calsalio.bind.logic.v4;

import android.app.Activity;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.bind.callback.BindCallback;
import com.calsalio.bind.logic.api.bind.callback.ScanCallback;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.sdk.ModuleConfigSDK;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.listener.ModuleBindListener;
import com.calsalio.module.listener.ModuleScanListener;

import rx.Subscriber;

/**
 * 模组配置管理类 包含（扫描与配网）
 */
public class ModuleBindManager {

    private ModuleConfigSDK moduleSdk;
    private static ModuleBindManager instance = null;

    /**
     * A lazy singleton that is created under a class lock on first use; later calls return the
     * same manager, so all callers share the SDK field.
     */
    public static ModuleBindManager getInstance() {
        if (instance == null) {
            synchronized (ModuleBindManager.class) {
                if (instance == null) {
                    instance = new ModuleBindManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始模组扫描
     */
    public boolean startModuleScan(final DeviceProductBean productBean
            , final SSidInfoBean fi
            , final ScanCallback scanCallback
            , final Activity activity,
                                   Subscriber<? super Boolean> subscriber) {
        // A new SDK object replaces any earlier instance held in the field, and bindModule,
        // release and stopConfig all use this latest one.
        moduleSdk = new ModuleConfigSDK();

        final ModuleBean moduleBean = new ModuleBean();
        // The product bean travels with the module bean as data, so each scan result can be mapped
        // back to a product.
        moduleBean.setData(productBean);

        moduleBean.setQrCode(productBean.getQrCode());//模组配置的二维码
        moduleBean.setModuleId(productBean.getModuleId());//模组配置的模组id
        moduleBean.setRadioCastName(productBean.getRadioCastName());//模组配置时的广播名称
        moduleBean.setProductId(productBean.getProductId());//模组配置时的 产品id
        moduleBean.setBindType(productBean.getBindType());//模组配置时的 绑定类型
        moduleBean.setDevSubType(productBean.getDeviceSubtypeId());//模组配置时的 设备子分类id
        moduleBean.setDevType(productBean.getDeviceTypeId());//模组配置时的 设备分类id
        moduleBean.setAppId(AppConstant.APPID);//模组配置时的AppId
        moduleBean.setAppSecret(AppConstant.APP_SECRET);//模组配置时的AppSecret
        moduleBean.setBrandId(productBean.getBrandId());//模组配置时的 商标id
        moduleBean.setHostType(BindLogicManager.getInstance().getHostType());//模组配置时的服务器环境类型 0 -> 正式环境 ; 1->预发布环境; 2->测试环境

        moduleBean.setRouterWiFi(new WiFiBean(fi.getSsid(), fi.getPass()));//模组配置时路由器的wifi信息：名称与密码

        //模组透传参数
        moduleBean.setArgs(productBean.getObject());

        // A zero return from onModuleScan means the scan started; any other code makes this method
        // return false.
        return moduleSdk.onModuleScan(activity, moduleBean, new ModuleScanListener() {
            @Override
            public void onSuccess(Object object) {
                // Results that are not a ModuleBean, or that carry no product data, are dropped
                // without any callback.
                if (object instanceof ModuleBean) {
                    ModuleBean m = (ModuleBean) object;
                    if (moduleBean != null) {
                        // The product taken from the clone receives this result's module bean in
                        // its object slot and the scanned MAC; bindModule reads that object slot
                        // back.
                        m = m.clone();
                        DeviceProductBean p = (DeviceProductBean) m.getData();
                        if (p != null) {
                            p = p.clone();

                            p.setObject(m);
                            p.setDeviceMacAddr(m.getDevMacAddr());

                            scanCallback.onScanResult(p);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only the message is passed on; the SDK's error code is dropped when the message
                // is wrapped in an Exception.
                scanCallback.onScanError(new Exception(msg));
            }

            // Progress updates from the SDK are ignored.
            @Override
            public void onStatus(int status, String msg) {
            }
        }) == 0;
    }

    /**
     * 开始模组配网
     */
    public boolean bindModule(final DeviceProductBean bean, final BindCallback bindCallback) {
        // Expects a bean produced by a scan result, whose object slot holds a ModuleBean; anything
        // else, including a bean that has already been bound, returns false without contacting the
        // SDK.
        Object data = bean.getObject();

        if (data instanceof ModuleBean) {
            ModuleBean moduleBean = (ModuleBean) data;
            // The caller's bean replaces the product data that was stored at scan time.
            moduleBean.setData(bean);

            return moduleSdk.onModuleBind(moduleBean, new ModuleBindListener() {
                @Override
                public void onSuccess(Object object) {
                    // A null result is ignored, and no callback fires.
                    if (object == null) {
                        return;
                    }
                    DeviceBean device = null;
                    // A BindSucessBean supplies only the id and user key, so the other device
                    // fields, including the MAC recorded at scan time, come from the product bean;
                    // a DeviceBean result is used as is, and any other type leaves device null but
                    // still reports success.
                    if (object instanceof BindSucessBean) {
                        BindSucessBean s = (BindSucessBean) object;
                        device = new DeviceBean();
                        device.setDeviceId(s.getDeviceId());
                        device.setUserKey(s.getUserKey());

                        device.setDeviceTypeId(bean.getDeviceTypeId());
                        device.setDeviceSubtypeId(bean.getDeviceSubtypeId());
                        device.setProductCode(bean.getProductCode());
                        device.setProductId(bean.getProductId());
                        device.setProductName(bean.getProductName());
                        device.setProductIcon(bean.getProductIcon());

                        device.setMacAddress(bean.getDeviceMacAddr());
                    } else if (object instanceof DeviceBean) {
                        device = (DeviceBean) object;
                    }
                    // Replacing the object slot drops the ModuleBean, so the same bean cannot be
                    // passed to bindModule again.
                    bean.setObject(device);
                    bean.setModuleType(ModuleType.NEWSDK);
                    bindCallback.onBindSuccess(bean);
                }

                @Override
                public void onError(int code, Throwable throwable) {
                    // The SDK error code is dropped; the callback gets the product bean and the
                    // throwable.
                    bindCallback.onBindError(bean, throwable);
                }

                @Override
                public void onStatus(int status, String msg) {
                }
            }) == 0;
        }

        return false;
    }

    /**
     * 释放
     */
    public void release() {
        // Does nothing until a scan has created an SDK instance, and the same holds for
        // stopConfig.
        if (moduleSdk != null) {
            moduleSdk.release();
        }
    }

    /**
     * 停止配网
     */
    public void stopConfig() {
        if (moduleSdk != null) {
            moduleSdk.stopConfig();
        }
    }
}
