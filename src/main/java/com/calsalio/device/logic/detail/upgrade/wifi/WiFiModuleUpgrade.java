/*
 * Runs a Wi-Fi module upgrade entirely through the cloud. After the confirm succeeds, poll asks
 * for progress and reschedules itself on the main-thread handler until the result reaches 100, a
 * request fails or release is called. Any failure, of the confirm or of a poll, is passed to
 * upgradeFailed through one shared handler.
 */
package com.calsalio.device.logic.detail.upgrade.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import rx.functions.Action1;

/**
 * Upgrades a Wi-Fi module: the device fetches its firmware itself once the cloud confirms the
 * upgrade, so the app confirms it and then asks the cloud for the progress every two seconds
 * until it reaches 100.
 */
public class WiFiModuleUpgrade implements IModuleUpgradeFactory {
    private static final long POLL_MS = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IDeviceUpgrade callback;
    /**
     * Checked before each request and before each reschedule, so polling stops after release.
     */
    private boolean released;

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade upgradeCallback, Object presenter) {
        this.callback = upgradeCallback;
        released = false;
    }

    @Override
    public void startDeviceUpgrade(final DeviceBean device, final FirmwareUpdateBean firmware) {
        DetailApi.getApi().confirmUpgrade(device.getDeviceId(), firmware.getDeviceVersionId()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                poll(device, firmware);
            }
        }, failed());
    }

    private void poll(final DeviceBean device, final FirmwareUpdateBean firmware) {
        if (released) {
            return;
        }
        DetailApi.getApi().getUpgradeProgress(device.getDeviceId(), firmware.getDeviceVersionId()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer progress) {
                // A null progress counts as 0. For example, 40 is reported and polled again in
                // 2000 ms, while 100 or more is reported and then followed by success with no
                // further poll.
                int p = progress == null ? 0 : progress;
                callback.upgradeProgress(p);
                if (p >= 100) {
                    callback.upgradeSuccess();
                } else if (!released) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            poll(device, firmware);
                        }
                    }, POLL_MS);
                }
            }
        }, failed());
    }

    private Action1<Throwable> failed() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed poll is reported and not rescheduled, so polling ends there.
                callback.upgradeFailed(throwable);
            }
        };
    }

    @Override
    public void release() {
        released = true;
        // Removes a poll already scheduled.
        handler.removeCallbacksAndMessages(null);
    }
}
