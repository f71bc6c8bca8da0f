package com.calsalio.bind.sdk.callback;

import android.app.Activity;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.listener.ModuleBindListener;
import com.calsalio.module.listener.ModuleScanListener;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation, with all its non-transient fields, must be
 * serializable or writing it out fails.
 */
public interface IModuleConfigSDK extends Serializable {


    /**
     * 开始扫描模块
     *
     * @param activity 当前界面
     * @param bean     模块bean
     * @param listener 扫描回调
     */
    int onModuleScan(Activity activity, ModuleBean bean, ModuleScanListener listener);

    /**
     * 绑定扫描到的模块
     *
     * @param bean     模块bean
     * @param listener 绑定回调
     */
    int onModuleBind(ModuleBean bean, ModuleBindListener listener);

    /**
     * 停止模块配网
     */
    void stopConfig();

    /**
     * 获取扫描结果的间隔时间
     */
    int getInterval();

    void release();

}
