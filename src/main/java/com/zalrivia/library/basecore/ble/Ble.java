/*
 * Static entry points that run transfers with a Bluetooth device, each through the
 * ZalriViaBleHelper instance for a given MAC, and report results through TransferCallback;
 * instance methods check the platform's Bluetooth LE support and adapter state. The transfers are
 * a realtime read, a firmware upgrade and two history syncs. Both syncs request history, upload
 * non-empty data as multipart to "/v1/device/data/upload", then ask the device to clear its
 * history and report the bytes; empty history is reported without an upload. When isUploadVer is
 * set, the protocol head's terminal version is also posted to "v1/device/setBleVersion". The
 * Rx-based methods deliver results on the Android main thread.
 */
package com.zalrivia.library.basecore.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.common.TransferCallback;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import java.io.File;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 蓝牙相关类
 *
 */
public class Ble {
    /**
     * Passed as the last argument to requestHistory and startUpgrade, while the realtime and clear
     * requests pass 0.
     */
    private static final int REPEAT = 3;
    private static Ble gHelper;
    /**
     * The single instance is created on the first call and returned on later calls; only the
     * Bluetooth state checks need it, since the transfer methods are static.
     */
    public static Ble helper() {
        if(gHelper == null)
            gHelper = new Ble();
        return gHelper;
    }

    /**
     * Wraps the helper callback in an Observable. Schedulers.immediate runs requestRealtime on the
     * calling thread at subscribe time, and observeOn moves results and failures to the main
     * thread.
     */
    public static void getRTData(final String mac,  final TransferCallback icmdStateListener) {
        Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                ZalriViaBleHelper.getInstance(mac).requestRealtime(new TransferCallback() {
                    @Override
                    public void onComplete(byte[] bytes) {
                        subscriber.onNext(bytes);
                    }

                    @Override
                    public void onError(int errorcode, String message) {
                        // The device's error code and message are dropped; the caller gets -1 and
                        // the fixed text "realTimedata fail!".
                        subscriber.onError(new Throwable("realTimedata fail!"));
                    }
                }, 0);
            }
        }).subscribeOn(Schedulers.immediate()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                icmdStateListener.onError(-1, e.getMessage());
            }

            @Override
            public void onNext(byte[] bytes) {
                icmdStateListener.onComplete(bytes);
                onCompleted();
            }
        });
    }

    /**
     * The path becomes a File with no existence check, and the caller's callback goes straight to
     * the helper, so progress and errors reach the caller unchanged.
     */
    public static void upgrade(final String mac, String type, String path, final TransferCallback callback) {
        File file = new File(path);
        ZalriViaBleHelper.getInstance(mac).startUpgrade(type, file, callback, REPEAT);
    }
    /**
     * Callback-only form of the history sync with no thread switching of its own: each outcome
     * reaches the listener on whatever thread the helper or BaseApi uses to call back.
     */
    public static void getSyncData1(final String deviceId, final String mac, final boolean isUploadVer, final TransferCallback icmdStateListener) {

             ZalriViaBleHelper.getInstance(mac).requestHistory(new TransferCallback() {
                @Override
                public void onComplete(final byte[] bytes) {
                    Log.e("sendSyncDataCmd",Arrays.toString(bytes));
                    // When the bytes are null or empty, the else branch passes them to the
                    // listener as received, with no upload and no clear.
                    if (bytes!=null&&bytes.length!=0){
                        // Sends deviceId as a part, and the history as an octet-stream part named
                        // "data" with an empty file name, with access token, signature and
                        // timestamp added.
                        BaseApi.getInstance().uploadFiles("/v1/device/data/upload"
                                , new HetParamsMerge()
                                        .addPart("deviceId", deviceId)
                                        .addBytes("application/octet-stream", "", "data", bytes)
                                        .accessToken(true)
                                        .sign(true)
                                        .timeStamp(true)
                                        .buildParts()
                                , String.class)
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        // The clear is requested only after the upload succeeds,
                                        // so a failed upload leaves the history on the device for
                                        // a later sync. The clear result is ignored, and the
                                        // listener is notified without waiting for it.
                                        ZalriViaBleHelper.getInstance(mac).clearHistory(new TransferCallback() {
                                            @Override
                                            public void onComplete(byte[] bytes) {

                                            }

                                            @Override
                                            public void onError(int i, String s) {

                                            }
                                        }, 0);
                                        icmdStateListener.onComplete(bytes);
                                        Log.e("sendSyncDataCmd","onComplete1");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On upload failure no clear is sent, and the caller sees
                                        // -1 with "sync fail!".
                                        icmdStateListener.onError(-1, "sync fail!");
                                        Log.e("sendSyncDataCmd","onError1" );
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        // The answer is handled once, at onCompleted: one clear
                                        // and one onComplete.
                                    }
                                });
                    }else{
                        icmdStateListener.onComplete(bytes);
                        Log.e("sendSyncDataCmd","onComplete");
                    }
                }

                @Override
                public void onError(int i, String s) {
                    Log.e("sendSyncDataCmd","onError" );
                    // A device-side failure is reported with the same -1 and "sync fail!" as an
                    // upload failure, so the caller cannot tell the two apart.
                    icmdStateListener.onError(-1, "sync fail!");
                }


                @Override
                public void onDataProgress(int bytesWritten) {
                    super.onDataProgress(bytesWritten);
                    Log.e("sendSyncDataCmd","onDataProgress "+ bytesWritten);
                    icmdStateListener.onDataProgress(bytesWritten);
                }

                @Override
                public void onGetCmdHead(final ProtocolHead head) {
                    super.onGetCmdHead(head);
                    // The head goes to the caller before any version upload starts.
                    icmdStateListener.onGetCmdHead(head);
                    Log.e("sendSyncDataCmd","onGetCmdHead ");
                    Log.e("onGetCmdHead", head.getProtocolVersion() + " " + head.getTerminalVersion());
                    if (isUploadVer && head != null) {
                        // The terminal version packs three 5-bit fields, in bits 10–14, 5–9 and
                        // 0–4, into a dotted string. For example, 1089 = 1·1024 + 2·32 + 1 gives
                        // "1.2.1", while mainVersion gets the raw decimal "1089".
                        String gVersionNumber = ((head.getTerminalVersion() >> 10) & 0x1f)
                                + "." + ((head.getTerminalVersion() >> 5) & 0x1f) + "." + ((head.getTerminalVersion() & 0x1f));
                        final String mVersion = gVersionNumber;
                        final String mainVer = head.getTerminalVersion() + "";
                        // The version post's result is only logged and does not change the sync
                        // outcome reported to the listener.
                        BaseApi.getInstance().post("v1/device/setBleVersion", new HetParamsMerge()
                                .add("deviceId", deviceId)
                                .add("extVersion", mVersion)
                                .add("mainVersion", mainVer)
                                .add("deviceBrandId", "1")
                                .accessToken(true)
                                .sign(true)
                                .timeStamp(true)
                                .getParams(), String.class).subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                            }

                            @Override
                            public void onNext(String s) {
                                onCompleted();
                            }
                        });
                    }

                }
            }, REPEAT);
    }
    /**
     * Rx form of the sync: history read, upload, then the clear request, with the work subscribed
     * on Schedulers.io and results delivered on the main thread.
     */
    public static void getSyncData(final String deviceId, final String mac, final boolean isUploadVer, final TransferCallback icmdStateListener) {

        Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                ZalriViaBleHelper.getInstance(mac).requestHistory(new TransferCallback() {
                    @Override
                    public void onComplete(final byte[] bytes) {
                        Log.e("sendSyncDataCmd",Arrays.toString(bytes));
                        // One non-empty array flows on to the upload. Empty or null history
                        // completes without emitting, which skips both flatMap steps.
                        if (bytes!=null&&bytes.length!=0){
                            subscriber.onNext(bytes);
                        }else{
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // Any device failure ends the chain before the upload, with the message
                        // "syncdata fail!".
                        subscriber.onError(new Throwable("syncdata fail!"));
                    }


                    @Override
                    public void onDataProgress(int bytesWritten) {
                        super.onDataProgress(bytesWritten);
                        icmdStateListener.onDataProgress(bytesWritten);
                    }

                    @Override
                    public void onGetCmdHead(final ProtocolHead head) {
                        super.onGetCmdHead(head);
                        icmdStateListener.onGetCmdHead(head);
                        Log.e("onGetCmdHead", head.getProtocolVersion() + " " + head.getTerminalVersion());
                        if (isUploadVer && head != null) {
                            String gVersionNumber = ((head.getTerminalVersion() >> 10) & 0x1f)
                                    + "." + ((head.getTerminalVersion() >> 5) & 0x1f) + "." + ((head.getTerminalVersion() & 0x1f));
                            final String mVersion = gVersionNumber;
                            final String mainVer = head.getTerminalVersion() + "";
                            BaseApi.getInstance().post("v1/device/setBleVersion", new HetParamsMerge()
                                    .add("deviceId", deviceId)
                                    .add("extVersion", mVersion)
                                    .add("mainVersion", mainVer)
                                    .add("deviceBrandId", "1")
                                    .accessToken(true)
                                    .sign(true)
                                    .timeStamp(true)
                                    .getParams(), String.class).subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                                }

                                @Override
                                public void onNext(String s) {
                                    onCompleted();
                                }
                            });
                        }

                    }
                }, REPEAT);
            }
        })
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final byte[] datas) {
                        // Emits the same array only when the upload completes. An upload error
                        // ends the chain as "uploasd fail!" before the clear step, so the history
                        // stays on the device.
                        return Observable.create(new Observable.OnSubscribe<byte[]>() {
                            @Override
                            public void call(final Subscriber<? super byte[]> subscriber) {
                                // Unlike getSyncData1, this upload adds the data part with no
                                // explicit content type or file name.
                                BaseApi.getInstance().uploadFiles("/v1/device/data/upload", new HetParamsMerge()
                                                .addPart("deviceId", deviceId)
                                                .addBytes("data", datas)
                                                .accessToken(true)
                                                .sign(true)
                                                .timeStamp(true)
                                                .buildParts()
                                        , String.class)
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {
                                                subscriber.onNext(datas);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                subscriber.onError(new Throwable("uploasd fail!"));
                                            }

                                            @Override
                                            public void onNext(String response) {
                                                // The bytes go on once, at onCompleted.
                                            }
                                        });
                            }
                        });

                    }
                })
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(final byte[] datas) {
                        return Observable.create(new Observable.OnSubscribe<byte[]>() {
                            @Override
                            public void call(Subscriber<? super byte[]> subscriber) {
                                // The array is emitted before clearHistory is requested, so the
                                // caller is told of success without waiting for the clear, whose
                                // result is ignored.
                                subscriber.onNext(datas);
                                ZalriViaBleHelper.getInstance(mac).clearHistory(new TransferCallback() {
                                    @Override
                                    public void onComplete(byte[] bytes) {

                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                }, 0);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<byte[]>() {
            // Holds the array that reaches the end of the chain; it stays null when history was
            // empty, so in that case the caller receives onComplete(null).
            byte[] mBytes = null;

            @Override
            public void onCompleted() {
                icmdStateListener.onComplete(mBytes);
            }

            @Override
            public void onError(Throwable e) {
                // The message is one of the chain's fixed texts, and the code is always -1.
                icmdStateListener.onError(-1, e.getMessage());
            }

            @Override
            public void onNext(byte[] bytes) {
                mBytes = bytes;
                // The inner observables emit without completing, so this direct call is what
                // delivers the uploaded bytes to the listener.
                onCompleted();
            }
        });
    }

    /**
     * 判断是否支持ble
     *
     * @return 是否
     */
    @TargetApi(18)
    public boolean isSupportBle() {
        // Needs both the BLE feature flag and a non-null adapter. It uses the application context
        // from BaseCore, so no activity is required.
        if (BaseCore.helper().appContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothManager manager = (BluetoothManager) BaseCore.helper().appContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            if (adapter != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否打开ble
     *
     * @return 是否
     */
    @TargetApi(18)
    public boolean isBleEnable() {
        // The guard returns false on devices without BLE support, so isEnabled below is reached
        // only after an adapter was found.
        if (!isSupportBle()) {
            return false;
        }
        BluetoothManager manager = (BluetoothManager) BaseCore.helper().appContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        return adapter.isEnabled();
    }

    /**
     * 判断蓝牙是否支持且关闭
     */
    public boolean isClose() {
        // True only when BLE hardware is present but turned off; on a device without BLE it
        // returns false.
        return isSupportBle() && !isBleEnable();
    }
}
