/*
 * Each nested class forwards to a part of the BindLogicManager singleton: BindApi to its bind
 * handler, WifiApi to its router manager, DeviceApi to the server and its bind state manager, and
 * ScanListApi to its scan data manager. BindApi keeps the screen's callbacks in fields and
 * registers wrappers with the handler. Each wrapper passes an event on and also fans it out to
 * extra calls. The handler learns of callbacks only through these setters, so they need to be set
 * before a scan or bind starts.
 */
package com.calsalio.bind.logic;

import android.app.Activity;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.bind.BindFailureInfo;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.BindCallback;
import com.calsalio.bind.logic.sdk.callback.ProgressCallback;
import com.calsalio.bind.logic.sdk.callback.ScanCallback;
import com.calsalio.bind.util.BindConstants;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The bind logic under the names the guided bind's screens use (BindLogicManager.getBindApi,
 * getWifiApi, getDeviceApi, getScanListApi): the same scan and bind, router, bind state and
 * found devices.
 */
public class GuidedBind {

    /** The scan and bind (BindLogicManager's BindHandler). */
    public static class BindApi {
        private ScanCallback scanCallback;
        private BindCallback bindCallback;
        /**
         * Read at each bind step, so it can be set or cleared at any time, before or after
         * setBindCallback.
         */
        private ProgressCallback progressCallback;

        /**
         * Looked up on every call, so each method reaches the handler BindLogicManager holds at
         * that moment.
         */
        private BindLogicManager.BindHandler handler() {
            return BindLogicManager.getInstance().getBindHandler();
        }

        /** Found devices reach the guided bind as onUpdateScanList. */
        public void setScanCallback(ScanCallback callback) {
            this.scanCallback = callback;
            // A null callback clears the handler's callback; otherwise the handler gets a wrapper
            // that reads the scanCallback field.
            handler().setScanCallback(callback == null ? null : new ScanCallback() {
                @Override
                public void onScanProgress(int progress) {
                    scanCallback.onScanProgress(progress);
                }

                @Override
                public void onScanFailed(String error) {
                    scanCallback.onScanFailed(error);
                }

                @Override
                public void onScanResult(DeviceProductBean... devices) {
                    // onScanResult runs first, then onUpdateScanList, both with the same array.
                    scanCallback.onScanResult(devices);
                    scanCallback.onUpdateScanList(devices);
                }
            });
        }

        /** Each bind step also goes to the progress callback; a failure's reason to BindFailureInfo. */
        public void setBindCallback(BindCallback callback) {
            this.bindCallback = callback;
            // A null callback clears the handler's callback; a later setBindCallback registers a
            // new wrapper in place of this one.
            handler().setBindCallback(callback == null ? null : new BindCallback() {
                @Override
                public void onBindProgress(int progress) {
                    bindCallback.onBindProgress(progress);
                }

                @Override
                public void onBindStep(int step, String desc) {
                    bindCallback.onBindStep(step, desc);
                    if (progressCallback != null) {
                        // A step becomes a percentage in units of 25: step 1 gives 25 and step 3
                        // gives 75, passed on with the same description.
                        progressCallback.onProgress(step * 25, desc);
                    }
                }

                @Override
                public void onBindSuccess(DeviceBean device) {
                    bindCallback.onBindSuccess(device);
                }

                @Override
                public void onBindFailed(String desc) {
                    // The reason is stored before the screen hears of the failure, so a failure
                    // screen opened from onBindFailed can already read it.
                    BindFailureInfo.getInstance().setReason(desc);
                    bindCallback.onBindFailed(desc);
                }

                @Override
                public void onBindError(int code, String desc) {
                    bindCallback.onBindError(code, desc);
                }
            });
        }

        public void setProgressCallback(ProgressCallback callback) {
            this.progressCallback = callback;
        }

        public void startScan(Activity activity, DeviceProductBean product, SSidInfoBean router) {
            handler().startScan(activity, product, router);
        }

        /** A QR-coded device of the module SDK. */
        public void startQrCodeBind(DeviceProductBean device) {
            // Goes to the handler's startModuleBind rather than a scan.
            handler().startModuleBind(device);
        }

        public void startBind(DeviceProductBean device) throws Exception {
            // Exceptions from the handler's bindDevice pass to the caller unchanged.
            handler().bindDevice(device);
        }

        public DeviceProductBean getCurrentDevice() {
            return handler().getCurrentDevice();
        }

        /**
         * Stops the bind first, then releases BindLogicManager as a whole, not just its handler.
         */
        public void release() {
            handler().stopBind();
            BindLogicManager.getInstance().release();
        }
    }

    /** The router the phone is on, with its remembered password. */
    public static class WifiApi {
        private SSidInfoBean ssidInfo;

        public SSidInfoBean getSsidInfo() {
            // Cleared first so that a value from an earlier call is not returned. The result is
            // whatever the success callback has stored by the time loadSsidInfo returns; an error
            // leaves null.
            ssidInfo = null;
            BindLogicManager.getInstance().getRouterManager().loadSsidInfo(AppDelegate.getAppContext(), new Action1<SSidInfoBean>() {
                @Override
                public void call(SSidInfoBean info) {
                    ssidInfo = info;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ssidInfo = null;
                }
            });
            return ssidInfo;
        }
    }

    /** The products the radar looks for, and whether a found device is bound already. */
    public static class DeviceApi {

        /** The server's product list; onData gets a List of DeviceProductBean. */
        public void getScanFilter(final Action1 onData, final Action1 onError) {
            String api = BindConstants.BindApiPaths.productListPath;
            // Same request settings as BindApiManager uses: HTTPS, unsigned, with access token and
            // timestamp.
            Map<String, Object> params = new HetParamsMerge().setPath(api).isHttps(true).sign(false)
                    .accessToken(true).timeStamp(true).getParams();
            new HeTHttpApi().<ApiResult<List<DeviceProductBean>>>get(AppGlobalHost.getHost(), api, params,
                    new TypeToken<ApiResult<List<DeviceProductBean>>>() {}.getType())
                    .subscribe(new Action1<ApiResult<List<DeviceProductBean>>>() {
                        @Override
                        public void call(ApiResult<List<DeviceProductBean>> result) {
                            // Success needs code 0 and a non-empty list, so onData never receives
                            // an empty product list.
                            if (result != null && result.getCode() == 0 && result.getData() != null && !result.getData().isEmpty()) {
                                onData.call(result.getData());
                            } else {
                                // A null result becomes code -1 with "no products". Otherwise the
                                // server's code and message pass on; for example, code 0 with an
                                // empty list gives an ApiException with code 0.
                                onError.call(new ApiException(result == null ? -1 : result.getCode(),
                                        result == null ? "no products" : result.getMsg()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Network and parsing failures reach the same onError as refusals from
                            // the server.
                            onError.call(throwable);
                        }
                    });
        }

        public void checkBindStatus(int productId, String mac, Action1 onBound, Action1 onError) {
            // onBound and onError get whatever the bind state manager reports for this product and
            // MAC.
            BindLogicManager.getInstance().getBindStateManager().checkIsBind(productId, mac, onBound, onError);
        }
    }

    /** The devices the scan has shown. */
    public static class ScanListApi {
        public void updateScanList(DeviceProductBean... devices) {
            // Passes the array on unchanged.
            BindLogicManager.getInstance().getScanDataManager().onDevicesFound(devices);
        }
    }
}
