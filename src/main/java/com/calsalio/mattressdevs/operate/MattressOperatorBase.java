/*
 * Base for a mattress operator: it stores the callback, device and context once, and leaves the
 * five link operations to subclasses.
 */
package com.calsalio.mattressdevs.operate;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;

/**
 * The operations a mattress screen asks of its device's link, with the screen's callback, the
 * device and the screen's context.
 */
public abstract class MattressOperatorBase {
    /**
     * These fields are protected and final, so subclasses read them directly but can never replace
     * them after construction.
     */
    protected final MattressBleCallback callback;
    protected final DeviceBean device;
    protected final Context context;

    public MattressOperatorBase(MattressBleCallback callback, DeviceBean device, Context context) {
        this.callback = callback;
        this.device = device;
        this.context = context;
    }

    public abstract void connect();

    public abstract void startSync();

    public abstract void startRealtime();

    public abstract void stopSync();

    public abstract void disconnect();
}
