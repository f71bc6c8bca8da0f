/*
 * Abstract lifecycle base for modules. It holds a shared ModuleContext, starts from init with an
 * Activity and a typed argument, and ends through stop and release; getModuleId is left to
 * subclasses.
 */
package com.calsalio.module.base;

import android.app.Activity;

/**
 * 模块逻辑心,模块开始一系列操作
 */

public abstract class ModulePresenter<T> implements Module {
    /**
     * Public as well as exposed through the accessors; null until setContext is called.
     */
    public ModuleContext context;

    public void setContext(ModuleContext moduleContext) {
        context = moduleContext;
    }

    public ModuleContext getContext() {
        return context;
    }

    public abstract int init( Activity activity, T obj);

    public abstract void release();

    public abstract void stop();
}
