/*
 * A process-wide singleton that groups the bind flow's helpers as nested managers, each reached
 * through a getter. They cover the product and QR-parser registries, the help-page host lookup,
 * the router SSID with its remembered password, the category-list load, the found-device list, the
 * already-bound check and the scan-and-bind driver. BindHandler carries the flow: startScan starts
 * a module and a once-a-second progress ticker, then bindDevice or startTypeBind runs the module
 * connect, the server bind and the bind-state confirm. Each step is logged and posted to the main
 * thread for the screen's callbacks. reset, finish, release and destroy tear down different parts
 * of this state.
 */
package com.calsalio.bind.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.api.BindApiManager;
import com.calsalio.bind.logic.api.bind.BindLogRecorder;
import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApConnectCallback;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiSsidUtils;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.sdk.callback.BindCallback;
import com.calsalio.bind.logic.sdk.callback.ScanCallback;
import com.calsalio.bind.logic.sdk.parse.QrResultParser;
import com.calsalio.bind.util.BindUrlBuilder;
import com.calsalio.module.bean.BindSucessBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The bind screens' logic: the category list, the guide pages, the router, the scan and bind of a
 * device (scan through BindManager's modules, bind on the server, confirm) and the QR parsers.
 */
public class BindLogicManager {
    private static BindLogicManager instance;
    private final ProductManager productManager = new ProductManager();
    private final GuideManager guideManager = new GuideManager();
    private final RouterManager routerManager = new RouterManager();
    private final DeviceManager deviceManager = new DeviceManager();
    private final BindHandler bindHandler = new BindHandler();
    private final ScanDataManager scanDataManager = new ScanDataManager();
    private final BindStateManager bindStateManager = new BindStateManager();
    private final QrParseManager qrParseManager = new QrParseManager();
    private int logicType;
    private int hostType;

    /**
     * Synchronized so that two first callers can't each create an instance; every caller shares
     * the same managers and the state they hold.
     */
    public static synchronized BindLogicManager getInstance() {
        if (instance == null) {
            instance = new BindLogicManager();
        }
        return instance;
    }

    public ProductManager getProductManager() { return productManager; }
    public GuideManager getGuideManager() { return guideManager; }
    public RouterManager getRouterManager() { return routerManager; }
    public DeviceManager getDeviceManager() { return deviceManager; }
    public BindHandler getBindHandler() { return bindHandler; }
    public ScanDataManager getScanDataManager() { return scanDataManager; }
    public BindStateManager getBindStateManager() { return bindStateManager; }
    public QrParseManager getQrParseManager() { return qrParseManager; }

    /** The guided bind's names for the scan and bind, router, server and found devices. */
    private final GuidedBind.BindApi bindApi = new GuidedBind.BindApi();
    private final GuidedBind.WifiApi wifiApi = new GuidedBind.WifiApi();
    private final GuidedBind.DeviceApi deviceApi = new GuidedBind.DeviceApi();
    private final GuidedBind.ScanListApi scanListApi = new GuidedBind.ScanListApi();
    public GuidedBind.BindApi getBindApi() { return bindApi; }
    public GuidedBind.WifiApi getWifiApi() { return wifiApi; }
    public GuidedBind.DeviceApi getDeviceApi() { return deviceApi; }
    public GuidedBind.ScanListApi getScanListApi() { return scanListApi; }

    /** The guided bind's screen is gone: the flow ends and its modules are released. */
    public void destroy() {
        finish();
        release();
    }

    public void setLogicType(int logicType) { this.logicType = logicType; }

    /** Server environment the modules are configured for: 0 release, 1 pre-release, 2 test. */
    public int getHostType() { return hostType; }
    public void setHostType(int hostType) { this.hostType = hostType; }

    /** Starts a new flow: no bind running, nothing found, no log. */
    public void reset() {
        bindHandler.stopBind();
        scanDataManager.clear();
        BindLogRecorder.getInstance().clear();
    }

    /** The flow has ended (bound, failed or left). */
    public void finish() {
        bindHandler.stopBind();
        routerManager.release();
    }

    /** The scan screen is gone: modules and the smart link are released. */
    public void release() {
        bindHandler.stopTicker();
        BindManager.getInstance().release(AppDelegate.getAppContext());
    }

    /**
     * Built on the main looper when the class loads. Every screen callback below is posted through
     * it, so screens are called on the UI thread even when Rx results arrive elsewhere.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Products whose binding asks for MAC and IMEI, by product id. */
    public static class ProductManager {
        /**
         * Keyed by product id. Registering a second product with the same id replaces the first,
         * and looking up an id that was never registered returns null.
         */
        private final Map<Integer, DeviceProductBean> products = new HashMap<>();

        public void register(DeviceProductBean product) {
            products.put(product.getProductId(), product);
        }

        public DeviceProductBean findProductByKey(int productId) {
            return products.get(productId);
        }
    }

    /** The guide and help pages, on the host the server names (parameter "html5"). */
    public static class GuideManager {
        static final String GUIDE_PAGE = "/manages/mobile/bindDevice/addDevice.html";
        static final String FAILED_PAGE = "/manages/mobile/bindDevice/bindFailed.html";

        /**
         * Succeeds only for a non-null result with code 0 and a non-null data value. A null result
         * gives onError an ApiException with code -1 and "no help host"; any other failure passes
         * on the result's own code and message. Stream errors go straight to onError.
         */
        private void loadHost(final Action1<String> onHost, final Action1<Throwable> onError) {
            BindApiManager.getInstance().getHelpHost().subscribe(new Action1<ApiResult<ParamValueBean>>() {
                @Override
                public void call(ApiResult<ParamValueBean> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().getValue() != null) {
                        onHost.call(result.getData().getValue());
                    } else {
                        onError.call(new ApiException(result == null ? -1 : result.getCode(), result == null ? "no help host" : result.getMsg()));
                    }
                }
            }, onError);
        }

        /**
         * Passes the host bare to buildAddDeviceUrl, whereas loadFailedHelpUrl appends FAILED_PAGE
         * itself before building.
         */
        public void loadGuideUrl(final Action1<String> onUrl, Action1<Throwable> onError, final DeviceProductBean product) {
            loadHost(new Action1<String>() {
                @Override
                public void call(String host) {
                    onUrl.call(BindUrlBuilder.buildAddDeviceUrl(host, product));
                }
            }, onError);
        }

        public void loadFailedHelpUrl(final Action1<String> onUrl, Action1<Throwable> onError, final DeviceProductBean product) {
            loadHost(new Action1<String>() {
                @Override
                public void call(String host) {
                    // For a host value h, the string given to buildUrl is
                    // h/manages/mobile/bindDevice/bindFailed.html, together with the product.
                    onUrl.call(BindUrlBuilder.buildUrl(host + FAILED_PAGE, product));
                }
            }, onError);
        }

        /** The failed-bind page on the app's own host, for when the help host can't be had. */
        public String getFailedHelpUrl(DeviceProductBean product) {
            // Synchronous and makes no request, so it always returns a URL, even when loadHost's
            // request would fail.
            return BindUrlBuilder.buildUrl(AppGlobalHost.getHost() + FAILED_PAGE, product);
        }
    }

    /** The router the device is to join: the phone's current Wi-Fi and its remembered password. */
    public static class RouterManager {
        /**
         * Private preferences file keyed by SSID, where each value is that network's remembered
         * password.
         */
        private static final String PREFS = "bind_router";
        /**
         * Set by loadSsidInfo and cleared by release; saveRouter stores nothing while it is null.
         */
        private String ssid;

        private SharedPreferences prefs() {
            return AppDelegate.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        /**
         * Both callbacks run synchronously on the caller's thread. With no current SSID, onError
         * is called and ssid stays null. Otherwise onSsid gets the SSID with its stored password,
         * or null if none was remembered.
         */
        public void loadSsidInfo(Context context, Action1<SSidInfoBean> onSsid, Action1<Throwable> onError) {
            ssid = WifiSsidUtils.getCurrentSsid(context);
            if (ssid == null) {
                onError.call(new Exception("wifi not connected"));
                return;
            }
            onSsid.call(new SSidInfoBean(ssid, prefs().getString(ssid, null)));
        }

        /** The router to configure; its password is remembered for next time only when asked. */
        public SSidInfoBean saveRouter(String password, boolean remember) {
            if (ssid != null) {
                if (remember) {
                    prefs().edit().putString(ssid, password).apply();
                } else {
                    prefs().edit().remove(ssid).apply();
                }
            }
            return new SSidInfoBean(ssid, password);
        }

        public void release() {
            ssid = null;
        }
    }

    /** The server's category list. */
    public static class DeviceManager {
        /**
         * Raw Action1 types: onData receives the DeviceAllDataBean, which may be null even with
         * code 0. A null result becomes ApiException(-1, "") and a non-zero code keeps the
         * server's code and message. Stream errors are passed through unchanged.
         */
        public void loadAllDevices(final Action1 onData, final Action1 onError) {
            BindApiManager.getInstance().getAllDeviceData().subscribe(new Action1<ApiResult<DeviceAllDataBean>>() {
                @Override
                public void call(ApiResult<DeviceAllDataBean> result) {
                    if (result != null && result.getCode() == 0) {
                        onData.call(result.getData());
                    } else {
                        onError.call(new ApiException(result == null ? -1 : result.getCode(), result == null ? "" : result.getMsg()));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onError.call(throwable);
                }
            });
        }
    }

    /** The devices the current scan has shown, and the dialog its failure showed. */
    public static class ScanDataManager {
        /**
         * Duplicates are judged by List.contains, that is by the beans' equals, so the list keeps
         * each device once, in first-seen order.
         */
        private final List<DeviceProductBean> devices = new ArrayList<>();
        private Object scanFailedListener;

        public void setScanFailedListener(Object listener) {
            this.scanFailedListener = listener;
        }

        /**
         * Null entries and devices already listed are skipped, and an empty call changes nothing.
         */
        public void onDevicesFound(DeviceProductBean... found) {
            for (DeviceProductBean d : found) {
                if (d != null && !devices.contains(d)) {
                    devices.add(d);
                }
            }
        }

        /**
         * Package-private so that only reset empties the list and drops the stored listener.
         */
        void clear() {
            devices.clear();
            scanFailedListener = null;
        }
    }

    /** Asks the server whether a found device is bound already. */
    public static class BindStateManager {
        /**
         * onBound fires only when data's isBind is Boolean true or a Number whose intValue is 1.
         * Because intValue truncates, 1, 1.0 and 1.7 all count as bound. A not-bound answer, a
         * failure code or a null result calls neither callback; only stream errors reach onError.
         */
        public void checkIsBind(int productId, final String mac, final Action1<String> onBound, Action1<Throwable> onError) {
            BindApiManager.getInstance().isBind(productId, mac).subscribe(new Action1<ApiResult<Map>>() {
                @Override
                public void call(ApiResult<Map> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        Object isBind = result.getData().get("isBind");
                        if (Boolean.TRUE.equals(isBind) || (isBind instanceof Number && ((Number) isBind).intValue() == 1)) {
                            onBound.call(mac);
                        }
                    }
                }
            }, onError);
        }
    }

    /** QR result parsers that products register for their own codes. */
    public static class QrParseManager {
        /**
         * Keyed by product id; a later register for the same id replaces the earlier parser, and
         * ids with no parser give null.
         */
        private final Map<Integer, QrResultParser> parsers = new HashMap<>();

        public void register(int productId, QrResultParser parser) {
            parsers.put(productId, parser);
        }

        public QrResultParser getParser(int productId) {
            return parsers.get(productId);
        }
    }

    /**
     * Runs the scan and bind of the scan screen: the scan through BindManager's module (its
     * progress over BindManager's connect timeout, in seconds), then the module's connect, the
     * server bind and the bind state, reported step by step to the screen's callbacks.
     */
    public static class BindHandler {
        /**
         * Set by the screens and checked for null on the main thread at delivery time, so a screen
         * may clear its callback while posts are pending.
         */
        private BindCallback bindCallback;
        private ScanCallback scanCallback;
        private ApConnectCallback apConnectCallback;
        private DeviceProductBean currentDevice;
        private Subscription scanSubscription;
        /**
         * Wall-clock milliseconds at the moment the module reported it had started; the ticker
         * measures elapsed time from here.
         */
        private long scanStart;
        /**
         * True from bindDevice or startTypeBind until success or failure. While it is set, found
         * devices are not passed to the scan screen.
         */
        private boolean binding;

        /**
         * getConnectTimeout must be positive, since a 0 makes the long division throw. The ticker
         * reposts itself every second until progress reaches 100 and then stops by itself.
         */
        private final Runnable ticker = new Runnable() {
            @Override
            public void run() {
                int timeout = BindManager.getInstance().getConnectTimeout() * 1000;
                // Multiplies before dividing so integer division keeps precision. For example, a
                // 60 s timeout gives 60000 ms, and 15000 ms elapsed gives 15000 × 100 / 60000 =
                // 25. Anything past the timeout is capped at 100.
                int progress = (int) Math.min(100, (System.currentTimeMillis() - scanStart) * 100 / timeout);
                if (scanCallback != null) {
                    scanCallback.onScanProgress(progress);
                }
                if (progress < 100) {
                    MAIN.postDelayed(this, 1000);
                }
            }
        };

        /**
         * Adapts BindManager's module-level scan callback to the screen's. A single result is
         * wrapped as a one-element array, and every result is posted to the main thread.
         */
        private final com.calsalio.bind.logic.api.bind.base.ScanCallback<DeviceProductBean> moduleScan =
                new com.calsalio.bind.logic.api.bind.base.ScanCallback<DeviceProductBean>() {
                    @Override
                    public void onDevicesFound(final DeviceProductBean[] devices) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // binding is read when the post runs, not when the device was
                                // found, so results still queued when a bind starts are dropped.
                                if (scanCallback != null && !binding) {
                                    scanCallback.onScanResult(devices);
                                }
                            }
                        });
                    }

                    @Override
                    public void onScanResult(DeviceProductBean device) {
                        onDevicesFound(new DeviceProductBean[]{device});
                    }

                    @Override
                    public void onScanError(Throwable e) {
                        // The message may be null and is passed on as is.
                        scanFailed(e.getMessage());
                    }
                };

        /**
         * Module-level bind events. onReadyToBind moves on to the server bind, and every failure
         * kind ends in bindFailed, with module failures prefixed by their ModuleType.
         */
        private final com.calsalio.bind.logic.api.bind.base.BindCallback<DeviceProductBean> moduleBind =
                new com.calsalio.bind.logic.api.bind.base.BindCallback<DeviceProductBean>() {
                    @Override
                    public void onReadyToBind(DeviceProductBean device) {
                        bindOnServer(device);
                    }

                    @Override
                    public void onFailed(DeviceProductBean device, Throwable e) {
                        bindFailed(e.getMessage());
                    }

                    @Override
                    public void onModuleFailed(ModuleType type, Throwable e) {
                        bindFailed(type + ": " + e.getMessage());
                    }

                    @Override
                    public void onBindSuccess(DeviceProductBean device) {
                        // Reports the DeviceBean the module attached as the device's object if
                        // there is one. Otherwise it builds one from the product alone, which
                        // takes the product's own device id and sets no user key.
                        bindSucceeded(device.getObject() instanceof DeviceBean ? (DeviceBean) device.getObject() : toDeviceBean(device, null));
                    }

                    @Override
                    public void onBindError(DeviceProductBean device, Throwable e) {
                        bindFailed(e.getMessage());
                    }
                };

        public void setBindCallback(BindCallback bindCallback) { this.bindCallback = bindCallback; }
        public void setScanCallback(ScanCallback scanCallback) { this.scanCallback = scanCallback; }
        public void setApConnectCallback(ApConnectCallback callback) { this.apConnectCallback = callback; }
        public DeviceProductBean getCurrentDevice() { return currentDevice; }

        /** Starts the product's module; found devices go to the scan callback. */
        public void startScan(Activity activity, DeviceProductBean product, SSidInfoBean ssid) {
            currentDevice = product;
            binding = false;
            BindLogRecorder.getInstance().record("scan " + product.toLog());
            scanSubscription = BindManager.getInstance()
                    .startConfig(product, ssid != null ? ssid : new SSidInfoBean(), moduleScan, activity)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean started) {
                            if (Boolean.TRUE.equals(started)) {
                                scanStart = System.currentTimeMillis();
                                MAIN.removeCallbacks(ticker);
                                MAIN.post(ticker);
                            } else {
                                scanFailed("bluetooth is off");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            scanFailed(throwable.getMessage());
                        }
                    });
        }

        /** Binds a device the user chose (or the scan found): connect through its module, then the server. */
        public void bindDevice(DeviceProductBean device) throws Exception {
            // binding is set before the ticker stops so that late scan results are ignored. Step 2
            // shows 50% progress, after which the module reports through moduleBind. Exceptions
            // from BindManager reach the caller.
            binding = true;
            stopTicker();
            currentDevice = device;
            step(2, "connect");
            BindManager.getInstance().bindDevice(device, moduleBind);
        }

        /** A QR-coded device of the module SDK: bound through its module. */
        public void startModuleBind(DeviceProductBean device) {
            // Turns any exception thrown synchronously by bindDevice into a bind failure for the
            // screen.
            try {
                bindDevice(device);
            } catch (Exception e) {
                bindFailed(e.getMessage());
            }
        }

        /** A device bound by its type alone (bind code from the QR code): straight to the server. */
        public void startTypeBind(DeviceProductBean device) {
            // Skips the module connect, so moduleBind is never called; step 2 is still reported so
            // the progress matches the module path.
            binding = true;
            currentDevice = device;
            step(2, "type bind");
            bindOnServer(device);
        }

        public void stopBind() {
            // Stops the ticker, unsubscribes the scan's start result so a late answer is ignored,
            // and stops BindManager. It neither resets binding nor notifies any screen.
            stopTicker();
            if (scanSubscription != null) {
                scanSubscription.unsubscribe();
                scanSubscription = null;
            }
            BindManager.getInstance().stop();
        }

        public void onLoginout(String message) {
            // Everything is stopped before the failure is reported, so no scan progress or module
            // event follows the message.
            stopBind();
            bindFailed(message);
        }

        /**
         * Package-private so that release can stop the ticker without stopping the bind.
         */
        void stopTicker() {
            MAIN.removeCallbacks(ticker);
        }

        private void bindOnServer(final DeviceProductBean device) {
            // Step 3 shows 75% progress. On code 0 with data, the device id the server returned is
            // written into the product bean before step 4 and the confirm. Anything else fails the
            // bind with the server's message, or with "bind failed" for a null result.
            step(3, "server bind");
            BindApiManager.getInstance().bind(device).subscribe(new Action1<ApiResult<BindSucessBean>>() {
                @Override
                public void call(ApiResult<BindSucessBean> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        device.setDeviceId(result.getData().getDeviceId());
                        step(4, "confirm");
                        confirm(device, result.getData());
                    } else {
                        bindFailed(result == null ? "bind failed" : result.getMsg());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    bindFailed(throwable.getMessage());
                }
            });
        }

        private void confirm(final DeviceProductBean device, final BindSucessBean bound) {
            // Any answer other than code 0 with data, and any stream error, still ends in success
            // with a bean built from the product and the bind result, since the server bind itself
            // has already succeeded.
            BindApiManager.getInstance().getBindState(bound.getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
                @Override
                public void call(ApiResult<DeviceBean> result) {
                    if (result != null && result.getCode() == 0 && result.getData() != null) {
                        bindSucceeded(result.getData());
                    } else {
                        bindSucceeded(toDeviceBean(device, bound));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    bindSucceeded(toDeviceBean(device, bound));
                }
            });
        }

        /**
         * With a bind result, the device id and user key come from it; without one, the id is the
         * product's own and the user key stays unset. Everything else is copied from the product,
         * and its MAC becomes the macAddress.
         */
        static DeviceBean toDeviceBean(DeviceProductBean p, BindSucessBean s) {
            DeviceBean device = new DeviceBean();
            device.setDeviceId(s != null ? s.getDeviceId() : p.getDeviceId());
            if (s != null) {
                device.setUserKey(s.getUserKey());
            }
            device.setDeviceTypeId(p.getDeviceTypeId());
            device.setDeviceSubtypeId(p.getDeviceSubtypeId());
            device.setProductCode(p.getProductCode());
            device.setProductId(p.getProductId());
            device.setProductName(p.getProductName());
            device.setProductIcon(p.getProductIcon());
            device.setMacAddress(p.getDeviceMacAddr());
            return device;
        }

        private void step(final int step, final String desc) {
            // Logs at once on the calling thread but notifies on the main thread. Progress is step
            // × 25, so steps 2, 3 and 4 show 50, 75 and 100, and 100 appears before the confirm
            // has answered.
            BindLogRecorder.getInstance().record("step " + step + " " + desc);
            post(new Runnable() {
                @Override
                public void run() {
                    if (bindCallback != null) {
                        bindCallback.onBindStep(step, desc);
                        bindCallback.onBindProgress(step * 25);
                    }
                }
            });
        }

        private void scanFailed(final String error) {
            // Stops only the ticker. The module keeps running and binding is untouched, so a later
            // bind is still possible.
            stopTicker();
            BindLogRecorder.getInstance().record("scan failed " + error);
            post(new Runnable() {
                @Override
                public void run() {
                    if (scanCallback != null) {
                        scanCallback.onScanFailed(error);
                    }
                }
            });
        }

        private void bindFailed(final String error) {
            // Clears binding first, so that scan results found afterwards reach the scan screen
            // again.
            binding = false;
            BindLogRecorder.getInstance().record("bind failed " + error);
            post(new Runnable() {
                @Override
                public void run() {
                    if (bindCallback != null) {
                        bindCallback.onBindFailed(error);
                    }
                }
            });
        }

        private void bindSucceeded(final DeviceBean device) {
            // Clears binding and logs the device id, then hands the DeviceBean to the screen on
            // the main thread. The module and ticker are left for finish or destroy to stop.
            binding = false;
            BindLogRecorder.getInstance().record("bound " + device.getDeviceId());
            post(new Runnable() {
                @Override
                public void run() {
                    if (bindCallback != null) {
                        bindCallback.onBindSuccess(device);
                    }
                }
            });
        }
    }
}
