/*
 * Runs a firmware upgrade for a Bluetooth mattress. The server is told the upgrade is starting,
 * then the firmware file is downloaded, then it is sent to the device over BLE, and finally the
 * server is told the upgrade succeeded. Each step starts only from the success callback of the
 * step before it, and every step reports to the IDeviceUpgrade callback. init (or initUiUpgrade)
 * must run before startDeviceUpgrade, because the first request uses context and every failure
 * path calls upgradeCallback. startDeviceUpgrade stores the device and firmware that all later
 * steps read. release frees the BLE helper for the device's MAC address.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.http.subscriber.callback.DownLoadProgressCallBack;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.io.File;

public class MattressUpgrader implements IModuleUpgradeFactory {
    private Context context;
    private DeviceBean device;
    private IDeviceUpgrade upgradeCallback;
    private DeviceDetailPresent presenter;
    /**
     * Bound to the main looper. The BLE transfer callbacks post their runnables through it so that
     * upgradeCallback runs on the main thread. The download and server callbacks call
     * upgradeCallback directly instead.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private FirmwareUpdateBean firmware;

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade upgradeCallback, Object presenter) {
        // The presenter is cast to DeviceDetailPresent, so passing any other type throws
        // ClassCastException.
        init(context, upgradeCallback, (DeviceDetailPresent) presenter);
    }

    public void init(Context context, IDeviceUpgrade upgradeCallback, DeviceDetailPresent presenter) {
        this.upgradeCallback = upgradeCallback;
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void startDeviceUpgrade(DeviceBean device, FirmwareUpdateBean firmware) {
        // These two fields are read by every later step, so they must be set before the confirm
        // request can lead to a download.
        this.device = device;
        this.firmware = firmware;
        // The version type is sent empty, and the version id is turned into a string, so id 42
        // becomes "42".
        confirmUpgrade(device.getDeviceId(), "", "" + firmware.getDeviceVersionId());
    }

    @Override
    public void release() {
        Log.e("release", "release");
        // Does nothing if no upgrade was started (device is still null) or if there is no helper
        // for that MAC.
        if (device != null && ZalriViaBleHelper.getInstance(device.getMacAddress()) != null)
            ZalriViaBleHelper.getInstance(device.getMacAddress()).release();
    }

    private void downloadFirmware() {
        Log.e("uploadFile", "uploadFile");
        // The name is the device type id, an underscore, the new version and ".bin", so type 12
        // with version 1.0.3 gives 12_1.0.3.bin. Any file already at that path is deleted before
        // the download starts.
        final String firmFile = device.getDeviceTypeId() + "_" + firmware.getNewDeviceVersion() + ".bin";
        File file = new File(firmFile);
        if (file.exists()) {
            file.delete();
        }
        BaseApi.getInstance().downloadFile(
                BaseCore.helper().appContext()
                , firmware.getFilePath()
                , ""
                , device.getDeviceTypeId() + "_" + firmware.getNewDeviceVersion() + ".bin"
                , ""
                , new DownLoadProgressCallBack() {
                    @Override
                    public void onStart() {
                        Log.e("downloadFile", "start");
                    }

                    @Override
                    public void update(long bytesRead, long contentLength) {
                        // The percentage is truncated by integer division, so 512 of 2048 bytes
                        // logs 25%.
                        Log.e("progress = ", (int) (100 * bytesRead / contentLength) + "% ");
                    }

                    @Override
                    public void onFailed(Throwable ex) {
                        Log.e("downloadFile", "onFailed");
                        // The library's exception is not passed on; the caller only receives a
                        // fixed message.
                        upgradeCallback.upgradeFailed(new Throwable("doenloda file fail!"));
                    }

                    @Override
                    public void onSuccess(String path) {
                        Log.e("downloadFile", "onSuccess");
                        // Progress 1 marks the end of the download before the BLE transfer begins.
                        // path is the saved file that the transfer sends.
                        upgradeCallback.upgradeProgress(1);
                        performBleUpgrade(path);
                    }
                });
    }

    private void performBleUpgrade(String firmFile) {
        Ble.upgrade(device.getMacAddress(), firmware.getNewDeviceVersion(), firmFile, new TransferCallback() {
            @Override
            public void onComplete(byte[] bytes) {
                Log.e("onComplete", "onComplete");
                // The server is told of success, and the UI is told of success on the main thread
                // without waiting for the server's reply.
                confirmUpgradeSuccess(device.getDeviceId(), "" + firmware.getDeviceVersionId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.upgradeSuccess();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                Log.e("onError", "" + s);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The library's error text becomes the failure message, so a null text
                        // arrives as "null".
                        upgradeCallback.upgradeFailed(new Throwable("" + s));
                    }
                });
            }

            @Override
            public void onDataProgress(int progress) {
                Log.e("onDataProgress", "progress = " + progress);
                super.onDataProgress(progress);
                // Values of 1 or less are dropped, so the UI never falls back below the 1 reported
                // after the download. For example, 0 and 1 are ignored and 2 is posted.
                if (progress > 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgradeCallback.upgradeProgress(progress);
                        }
                    });
                }
            }
        });
    }

    //1通知升级，报告升级开始
    private void confirmUpgrade(String deviceId, String deviceTypeId, String versOnCode) {
        // The download is started only from this request's success path. A server refusal or
        // network error ends the upgrade with an empty-message failure, and no file is fetched.
        BaseApi.getInstance()
                .post("v1/device/upgrade/confirm", new HetParamsMerge().setPath("/v1/device/upgrade/confirm")
                        .add("deviceId", deviceId)
                        .add("deviceVersionType", deviceTypeId)
                        .add("deviceVersionId", versOnCode)
                        .sign(true).timeStamp(true).accessToken(true).getParams(), String.class)
                .subscribe(new BaseSubscriber(context) {

                    @Override
                    public void success(Object o) {
                        // The server reply is cast to String and then ignored; reaching success is
                        // enough to go on to the download.
                        onConfirmed((String) o);
                    }

                    @Override
                    public void failure(Throwable e) {
                        upgradeCallback.upgradeFailed(new Throwable(""));
                    }

                    public void onConfirmed(String result) {
                        //上报升级成功之后下载固件
                        downloadFirmware();
                    }
                });
    }

    //3 升级程序升级成功，提交固件代码
    private void confirmUpgradeSuccess(String deviceId, String versionCode) {
        // Both outcomes of this request are ignored, because the UI success in performBleUpgrade
        // has already been posted regardless of what the server answers.
        BaseApi.getInstance()
                .post("v1/device/upgrade/confirmSuccess", new HetParamsMerge().setPath("/v1/device/upgrade/confirmSuccess")
                        .add("deviceId", deviceId)
                        .add("deviceVersionId", versionCode)
                        .sign(true).timeStamp(true).accessToken(true).getParams(), String.class)
                .subscribe(new BaseSubscriber(context) {
                    @Override
                    public void success(Object o) {
                        onConfirmed((String) o);
                    }

                    @Override
                    public void failure(Throwable e) {
                    }

                    public void onConfirmed(String result) {
                    }
                });
    }
}
