/*
 * Adds module-stage events to the flow-level BindCallback: onReadyToBind when a found device can
 * be registered on the server, plus failures of one device or of a whole module type.
 */
package com.calsalio.bind.logic.api.bind.base;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;

/** Told when a found device is ready to be bound on the server, or why it is not. */
public abstract class BindCallback<T> extends com.calsalio.bind.logic.api.bind.callback.BindCallback {
    public abstract void onReadyToBind(T device);

    public abstract void onFailed(T device, Throwable e);

    public abstract void onModuleFailed(ModuleType type, Throwable e);
}
