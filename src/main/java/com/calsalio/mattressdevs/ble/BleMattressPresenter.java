/*
 * Bridges one device's MattressDeviceHelper link to a real-time screen. The constructor registers
 * a listener on the helper right away, and registerListener removes it again. startRealtime either
 * asks a connected link for data, or connects and remembers the request in pendingRealtime; the
 * listener settles that request on the next connect or disconnect. Every screen callback goes
 * through post, so it runs on the activity's UI thread.
 */
package com.calsalio.mattressdevs.ble;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.mattressdevs.cache.MattressDeviceHelper;
import com.calsalio.mattressdevs.operate.MattressBleCallback;

/**
 * The real-time screen's side of a mattress's shared link (MattressDeviceHelper): asks for
 * real-time data, connecting first when the link is down, and passes link and data events to the
 * screen on its UI thread.
 */
public class BleMattressPresenter {
    private final BleMattressCallback callback;
    private final DeviceBean device;
    private final Context context;
    /**
     * True only between a connect started by startRealtime and the next connect or disconnect
     * event.
     */
    private boolean pendingRealtime;

    public BleMattressPresenter(BleMattressCallback callback, DeviceBean device, Context context) {
        this.callback = callback;
        this.device = device;
        this.context = context;
        MattressDeviceHelper.getInstance(device).addCallback(listener);
    }

    public void startRealtime() {
        // Without a MAC address there is no link to ask, so the call is silently ignored.
        if (device == null || TextUtils.isEmpty(device.getMacAddress())) {
            return;
        }
        MattressDeviceHelper helper = MattressDeviceHelper.getInstance(device);
        if (helper.isConnected()) {
            helper.syncRealTimeData();
        } else {
            pendingRealtime = true;
            helper.connect();
        }
    }

    public void disconnect() {
        MattressDeviceHelper.getInstance(device).release();
    }

    /** Stops this screen hearing the link (the name is the screen's; it unregisters). */
    public void registerListener() {
        MattressDeviceHelper.getInstance(device).removeCallback(listener);
    }

    private void post(Runnable runnable) {
        ((Activity) context).runOnUiThread(runnable);
    }

    private final MattressBleCallback listener = new MattressBleCallback() {
        @Override
        public void onBleConnected() {
            post(callback::onConnected);
            // The deferred request is served once the link is up, and the flag is cleared so a
            // later reconnect does not repeat it.
            if (pendingRealtime) {
                pendingRealtime = false;
                MattressDeviceHelper.getInstance(device).syncRealTimeData();
            }
        }

        @Override
        public void onBleConnecting() {
            post(callback::onConnecting);
        }

        @Override
        public void onBleDisconnected() {
            if (pendingRealtime) {
                pendingRealtime = false;
                // The failure is posted before onDisconnected, so the screen learns the request
                // failed before it sees the link drop.
                post(callback::onRealTimeFailed);
            }
            post(callback::onDisconnected);
        }

        @Override
        public void onBleRelease() {
            post(callback::onRelease);
        }

        @Override
        public void onRealTimeData(final byte[] msg) {
            post(() -> callback.onRealTimeData(msg));
        }

        @Override
        public void onRealTimeIdle() {
            // Idle means no real-time data this time, and the screen handles it as a failed
            // request.
            post(callback::onRealTimeFailed);
        }

        // History sync and box state are not used by the real-time screen.
        @Override
        public void onSyncSuccess(byte[] msg) {
        }

        @Override
        public void onSyncFailure() {
        }

        @Override
        public void onSyncStart() {
        }

        @Override
        public void onSyncProgress(int progress) {
        }

        @Override
        public void onBoxStateChanged(boolean onLine, int power) {
        }
    };
}
