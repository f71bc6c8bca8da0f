/*
 * Base for plug operation handlers that holds a Context and an optional H5PlugController.
 * Subclasses handle an integer result with an operation string, and navigate using a PlugNavigator
 * typed on T.
 */
package com.calsalio.library.h5.base;

import android.content.Context;

import com.calsalio.library.h5.H5PlugController;
import com.calsalio.library.h5.PlugNavigator;

/**
 * 插件操作处理
 */
public abstract class PlugHandler<T> {
    protected Context context;
    /**
     * Stays null after the Context-only constructor until setController is called, so
     * getController callers must allow for null.
     */
    private H5PlugController controller;

    public void setController(H5PlugController controller)
    {
        this.controller = controller;
    }

    public H5PlugController getController()
    {
        return this.controller;
    }

    public PlugHandler(Context context)
    {
        this.context = context;
    }
    public PlugHandler(Context context,H5PlugController controller)
    {
        this.context = context;
        this.controller = controller;
    }

    public Context getContext() {
        return this.context;
    }

    public abstract void handle(int result, String operate);
    /**
     * 具体的操作
     * @param navigator
     */
    public abstract void navigate(PlugNavigator<T> navigator);


}
