/*
 * Extends Module with the operations a caller uses to start binding from an Activity, configure a
 * module, query its status, and pause or resume it. Progress is reported through the scan and bind
 * listeners, and the meaning of the integer results is left to implementations.
 */
package com.calsalio.module.base;

import android.app.Activity;

import com.calsalio.module.listener.ModuleBindListener;
import com.calsalio.module.listener.ModuleScanListener;

/**
 * 模块事件处理器
 */

public interface ModuleHandler extends Module {

    public int getStatus();

    public int startBinding(Activity cType, Object cObj, ModuleScanListener listener);

    public int configure(Object cObj, ModuleBindListener listener);

    public void pause();

    public void resume();
}
