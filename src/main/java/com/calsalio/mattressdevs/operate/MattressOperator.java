/*
 * Connects a UI-facing MattressBleCallback to the per-device MattressDeviceHelper. The constructor
 * registers an internal listener with the helper, and the listener passes each connection,
 * realtime and sync event to callback on the UI thread of context. startSync and startRealtime act
 * at once when the device is connected. Otherwise they save the request in pendingAction and
 * connect; onBleConnected then replays the request, and onBleDisconnected reports it as failed or
 * idle. A non-empty history from a sync is uploaded to the server. When the upload completes, the
 * helper data is cleared, the UI is told of success and a size log is posted.
 */
package com.calsalio.mattressdevs.operate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;
import com.calsalio.mattressdevs.cache.MattressDeviceHelper;

import rx.Observable;
import rx.Subscriber;

public class MattressOperator extends MattressOperatorBase
{
    private static final String TAG = "MattressOperateProxy";

    /**
     * listener is already set here, because field initialisers run after super() and before the
     * rest of this body. callback, device and context are inherited from the superclass.
     */
    public MattressOperator(MattressBleCallback callback, DeviceBean device, Context context) {
        super(callback, device, context);
        MattressDeviceHelper.getInstance(device).addCallback(listener);
    }

    //0 默认状态
    //1=开始同步
    //2=开始实时
    private int pendingAction = 0;

    /**
     * Each handler that forwards an event first checks callback, so events are silently dropped
     * when no UI callback is set. context must be an Activity, or the cast throws.
     */
    private MattressBleCallback listener = new MattressBleCallback() {
        @Override
        public void onBoxStateChanged(boolean isRealtime, int state) {
        }


        @Override
        public void onRealTimeIdle() {
            Logc.e(TAG, "realTime Fial--");

            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRealTimeIdle();
                    }
                });
            }
        }

        @Override
        public void onRealTimeData(final byte[] data) {
            Logc.e(TAG, "realtime suc--" + HexUtil.encodeHexStr(data));

            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRealTimeData(data);
                    }
                });
            }
        }

        @Override
        public void onSyncProgress(final int state) {
            Log.e(TAG, "synchistory --onProgress " + state);

            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSyncProgress(state);
                    }
                });
            }
        }

        @Override
        public void onSyncStart() {
            Log.e(TAG, "syncing --syncing ");

            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSyncStart();
                    }
                });
            }
        }

        @Override
        public void onSyncFailure() {
            Log.e(TAG, "synchistory --onFail");

            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSyncFailure();
                    }
                });
            }
        }

        @Override
        public void onSyncSuccess(final byte[] data) {
            Log.e(TAG, "synchistory -- receivefinish");
            // Null or empty history skips the upload and is reported as success at once. Non-empty
            // data reaches callback only after the upload completes.
            if (data == null || data.length == 0) {
                if (callback != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSyncSuccess(data);
                        }
                    });
                }
            } else {
                Log.e(TAG, "synchistory -- receivefinish" + HexUtil.encodeHexStr(data));
                uploadHistory(data, device.getDeviceId());
            }
        }

        @Override
        public void onBleConnected() {
            Log.e(TAG, "bleConnected --bleConnected ");

            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBleConnected();
                    }
                });
            }

            // Replays the request saved while disconnected. The replay runs on this listener's
            // thread, not the UI thread. Only the latest request is kept, so calling startSync and
            // then startRealtime before connecting replays only realtime.
            if (pendingAction == 1) startSync();
            else if (pendingAction == 2) startRealtime();
            // Reset after the replay so that a later reconnect does not repeat the action.
            pendingAction = 0;
        }

        @Override
        public void onBleConnecting() {
            Log.e(TAG, "bleConnecting --bleConnecting ");

            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBleConnecting();
                    }
                });
            }
        }

        @Override
        public void onBleRelease() {
        }

        @Override
        public void onBleDisconnected() {
            Log.e(TAG, "ConnectFailure --");

            // Read now: the reset below may run before the posted runnable.
            final int action = pendingAction;
            if (callback != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBleDisconnected();
                        // After the disconnect notice, a sync that was waiting for a connection is
                        // reported as a failure, and a waiting realtime request is reported as
                        // idle.
                        switch (action){
                            case 1:
                                callback.onSyncFailure();
                                break;
                            case 2:
                                callback.onRealTimeIdle();
                                break;
                        }
                    }
                });
            }
            // Cleared so that a later connection does not replay the request just reported as
            // failed.
            pendingAction = 0;
        }
    };

    @Override
    public void connect() {
        // A missing device or an empty MAC shows a toast instead of connecting.
        if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
            MattressDeviceHelper.getInstance(device).connect();
        } else ToastUtil.showToast(context, R.string.device_info_null);
    }

    @Override
    public void startSync() {
        if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
            // When not connected, the request is saved as 1 and connect() is called.
            // onBleConnected later calls startSync again, which then takes the connected branch.
            if (!MattressDeviceHelper.getInstance(device).isConnected()) {
                pendingAction = 1;
                connect();
            } else {
                MattressDeviceHelper.getInstance(device).startHistorySync();
            }
        } else {
            ToastUtil.showToast(context, R.string.device_info_null);
        }
    }

    @Override
    public void startRealtime() {
        if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
            // Same pattern as startSync, but the request is saved as 2 and replayed as
            // startRealtime.
            if (!MattressDeviceHelper.getInstance(device).isConnected()) {
                pendingAction = 2;
                connect();
            } else {
                MattressDeviceHelper.getInstance(device).syncRealTimeData();
            }
        } else {
            ToastUtil.showToast(context, R.string.device_info_null);
        }
    }

    @Override
    public void stopSync() {
        // Clears the helper's data. This also runs after a successful history upload.
        MattressDeviceHelper.getInstance(device).clearData();
    }

    @Override
    public void disconnect() {
        if (device != null)
            MattressDeviceHelper.getInstance(device).release();
    }

    public void registerListener() {
        // Despite its name, this removes the internal listener from the helper, so no further
        // events reach callback.
        MattressDeviceHelper mattressDeviceHelper = MattressDeviceHelper.getInstance(device);
        mattressDeviceHelper.removeCallback(listener);
    }


    private void uploadHistory(final byte[] data, final String deviceId) {
        // Multipart body with deviceId, dataType "1", and the raw history bytes as an
        // application/octet-stream part named "data". The request is signed, time-stamped and
        // carries the access token.
        Observable<String> uploadObservable = BaseApi.getInstance().uploadFiles(
                "/v1/device/data/common/upload",
                new HetParamsMerge()
                        .addPart("deviceId", deviceId)
                        .addPart("dataType", "1")
                        .addBytes("application/octet-stream", "", "data", data)
                        .accessToken(true)
                        .sign(true)
                        .timeStamp(true)
                        .buildParts(), String.class);
        Logc.debug("上传历史数据：data = " + data);
        uploadObservable.subscribe(
                new Subscriber() {

                    @Override
                    public void onCompleted() {
                        // Helper data is cleared only after a successful upload; on error it is
                        // left in place.
                        stopSync();

                        if (callback != null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSyncSuccess(data);
                                }
                            });
                        }
                        // Always true when reached from onSyncSuccess, which only uploads
                        // non-empty data.
                        if (data != null && data.length > 0)
                            uploadLog(data, deviceId);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Log.e("sendSyncDataCmd", "onError1");
                        if(callback!= null) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An upload failure reaches the UI as a sync failure; the
                                    // history bytes are not kept for a retry.
                                    callback.onSyncFailure();
                                }
                            });
                        }

                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    private void uploadLog(final byte[] data, String deviceId) {
        // Reports the uploaded byte count and the current time in the user's zone, so a 1024-byte
        // history sends dataSize "1024". Every outcome of this request is ignored.
        BaseApi.getInstance()
                .post("/v1/app/csleep/mattress/uploadLog", new HetParamsMerge()
                        .setPath("/v1/app/csleep/mattress/uploadLog")
                        .add("deviceId", deviceId)
                        .add("dataSize", data.length+"")
                        .add("uploadTime",TimeUtil.getCurUserZoneDateTimeString())
                        .accessToken(true).sign(true).timeStamp(true).getParams(), String.class)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }
}
