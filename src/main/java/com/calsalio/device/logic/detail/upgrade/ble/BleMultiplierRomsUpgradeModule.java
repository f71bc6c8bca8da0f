/*
 * Runs a BLE firmware upgrade in three steps. The cloud confirms it, a background thread downloads
 * the image into the cache directory, and the main thread hands every registered OtaTask to
 * OtaManager with the device's MAC and the image path. Each step is posted to the main-thread
 * handler, and a step posted after release is skipped because of the released flag. The registered
 * tasks persist across upgrades, while context and callback come from initUiUpgrade, which must
 * precede startDeviceUpgrade.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.callback.OtaCallback;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import rx.functions.Action1;

/**
 * Upgrades a BLE device whose firmware has several parts (e.g. its MCU and its Bluetooth chip),
 * each done by the OtaTask registered for its OtaType: the cloud confirms the upgrade, the image
 * is downloaded, and OtaManager runs the parts in turn on the device's address with that image,
 * reporting progress and the result to the upgrade screen on the main thread (the parts report from
 * their own threads).
 */
public class BleMultiplierRomsUpgradeModule implements IModuleUpgradeFactory {
    /**
     * Insertion order is kept, so tasks reach OtaManager in registration order. Registering a type
     * again replaces its task but keeps its original place.
     */
    private final Map<OtaType, OtaTask> models = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private IDeviceUpgrade callback;
    private volatile boolean released;

    public void registerUpgradeModel(OtaType type, OtaTask task) {
        models.put(type, task);
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade upgradeCallback, Object presenter) {
        // Keeps the application context, which is used for the cache directory and OtaManager
        // after the screen is gone.
        this.context = context.getApplicationContext();
        this.callback = upgradeCallback;
        // Resetting the flag lets the same module run again after a release.
        this.released = false;
    }

    @Override
    public void startDeviceUpgrade(final DeviceBean device, final FirmwareUpdateBean firmware) {
        DetailApi.getApi().confirmUpgrade(device.getDeviceId(), firmware.getDeviceVersionId()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                download(device, firmware);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // A failed confirm is reported, and nothing is downloaded.
                callback.upgradeFailed(e);
            }
        });
    }

    private void download(final DeviceBean device, final FirmwareUpdateBean firmware) {
        // The cache file name joins the device id and new version. For example, device d1 at
        // version 1.2 gives d1_1.2.bin, and an existing file with that name is overwritten.
        final File file = new File(context.getCacheDir(), device.getDeviceId() + "_" + firmware.getNewDeviceVersion() + ".bin");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(firmware.getFilePath()).build();
                try (Response response = OkHttpManager.getClient().newCall(request).execute();
                     InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    // A non-success status becomes an IOException with the message HTTP and the
                    // code, and is reported like a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    byte[] buffer = new byte[4096];
                    int n;
                    // Copies until read signals the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (released) {
                                return;
                            }
                            // IOException failures are reported on the main thread.
                            callback.upgradeFailed(e);
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        // The upgrade starts on the main thread only after the whole file is
                        // written and the stream is closed.
                        upgrade(device, file);
                    }
                });
            }
        }).start();
    }

    private void upgrade(DeviceBean device, File file) {
        OtaManager manager = OtaManager.getInstance().setContext(context);
        for (Map.Entry<OtaType, OtaTask> model : models.entrySet()) {
            // Every part gets the same MAC and the same image file.
            manager.addTask(model.getKey(), model.getValue());
            manager.setConfig(model.getKey(), new OtaConfig().setAddress(device.getMacAddress()).setFilePath(file.getPath()));
        }
        manager.start(new OtaCallback() {
            @Override
            public void onStartUpgrade() {
            }

            @Override
            public void onProgress(final int progress) {
                // OtaManager may call back from its own threads, so each report is posted to the
                // main thread.
                handler.post(() -> callback.upgradeProgress(progress));
            }

            @Override
            public void onCompleted() {
                handler.post(() -> callback.upgradeSuccess());
            }

            @Override
            public void onError(final String error) {
                handler.post(() -> callback.upgradeFailed(new Throwable(error)));
            }

            @Override
            public void onMessage(String message) {
            }
        });
    }

    @Override
    public void release() {
        // Setting the flag drops the download's pending steps. The handler's queued reports are
        // removed, and OtaManager is stopped.
        released = true;
        handler.removeCallbacksAndMessages(null);
        OtaManager.getInstance().stop();
    }
}
