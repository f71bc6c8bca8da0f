/*
 * Moves device events from the calling thread onto the Android main thread by posting each one to
 * a Handler bound to the main looper. The events are data, errors, online (also over UDP) and
 * offline. Subclasses implement the five hooks, which then run on the main thread in post order.
 * The single bStopUpdate flag gates all five entry points, so setting it drops new events.
 */
package com.calsalio.device.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.sdk.bean.DevType;

public abstract class OnDeviceDataListener<T> {
    private Handler mDelivery;
    private boolean bStopUpdate = false;

    public OnDeviceDataListener() {
        // The Handler is bound to the main looper, not to the constructing thread, so the listener
        // can be created on any thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public void setStopUpdate(boolean bStopUpdate) {
        this.bStopUpdate = bStopUpdate;
    }

    /**
     * Both arguments are final so that the anonymous Runnable can capture them.
     */
    public void onDeviceDataRecv(final DevType devType,final T data) {
        // The flag is checked when the event is posted, so an event queued before
        // setStopUpdate(true) still reaches onUpdateData.
        if (!bStopUpdate) {

            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onUpdateData(devType,data);
                }
            });
        }
    }


    public void onDeviceException(final int what, final Throwable e) {
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceError(what, e);
                }
            });
        }
    }

    public void onDeviceOnLine() {
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });
        }
    }

    public void onDeviceUdpOnLine() {
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceUdpOnline();
                }
            });
        }
    }

    public void onDeviceOffLine() {
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOffline();
                }
            });
        }
    }


    /**
     * These are package-private, so only subclasses inside com.calsalio.device.sdk.callback can
     * implement them.
     */
    abstract void onUpdateData(DevType devType,T t);

    abstract void onDeviceError(int what, Throwable e);

    abstract void onDeviceOnline();

    abstract void onDeviceUdpOnline();

    abstract void onDeviceOffline();

}
