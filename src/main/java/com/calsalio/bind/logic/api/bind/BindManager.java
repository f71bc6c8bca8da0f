/*
 * Coordinates device discovery and binding by mapping integer module ids to scan/config modules
 * kept in ModuleManager and to DeviceBinding strategies kept in a local map. startConfig resolves
 * the module for a device's module id and starts scanning or network configuration on
 * subscription. bindDevice then connects through the resolved module and reports readiness through
 * a BindCallback. A SmartLinkManager listens for UDP-announced devices and feeds matches into
 * processApBind, which goes either to the bind callback (AP or hybrid devices, once per MAC) or to
 * the scan callback. The session state in the instance fields means calls are expected in the
 * order startConfig, bindDevice, then stop and release.
 */
package com.calsalio.bind.logic.api.bind;

import android.app.Activity;
import android.content.Context;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.base.BindCallback;
import com.calsalio.bind.logic.api.bind.base.BindProgressCallback;
import com.calsalio.bind.logic.api.bind.base.ConnectCallback;
import com.calsalio.bind.logic.api.bind.base.ModuleFactory;
import com.calsalio.bind.logic.api.bind.base.ScanCallback;
import com.calsalio.bind.logic.api.bind.base.factory.ApModuleFactory;
import com.calsalio.bind.logic.api.bind.base.factory.BleModuleFactory;
import com.calsalio.bind.logic.api.bind.base.factory.WiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.binding.DeviceBinding;
import com.calsalio.bind.logic.api.bind.modules.ap.ApBinding;
import com.calsalio.bind.logic.api.bind.modules.ap.ApLinkModule;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleHelper;
import com.calsalio.bind.logic.api.bind.modules.ap.ApScanModule;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModule;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleTwoRomImpl;
import com.calsalio.bind.logic.api.bind.modules.blewifi.BleWiFiBinding;
import com.calsalio.bind.logic.api.bind.modules.blewifi.BleWiFiModule;
import com.calsalio.bind.logic.api.bind.modules.blewifi.BleWiFiModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.http.HttpModule;
import com.calsalio.bind.logic.api.bind.modules.http.HttpModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.hybrid.HybridModule;
import com.calsalio.bind.logic.api.bind.modules.hybrid.HybridModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.scan.auto.impl.AutoBinding;
import com.calsalio.bind.logic.api.bind.modules.scan.ble.BleBinding;
import com.calsalio.bind.logic.api.bind.modules.scan.ble.BleScanModule;
import com.calsalio.bind.logic.api.bind.modules.scan.wifi.WifiBinding;
import com.calsalio.bind.logic.api.bind.modules.scan.wifi.WifiScanModule;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.v4.ModuleBindManager;
import com.calsalio.log.Logc;
import com.calsalio.module.ModuleManager;
import com.calsalio.module.base.Module;
import com.calsalio.module.base.ModuleBase;
import com.calsalio.module.bean.ClassBean;
import com.calsalio.udp.core.smartlink.SmartLinkManager;
import com.calsalio.udp.core.smartlink.callback.DeviceFoundCallback;
import com.calsalio.udp.core.smartlink.callback.DeviceListener;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * getInstance hands out a lazily created shared instance, but the constructor is public. Every
 * construction registers its modules into the global ModuleManager again while keeping its own
 * bindings map and SmartLink.
 */
public class BindManager {
    /**
     * Binding strategies keyed by module id: 3 and 25 use WifiBinding; 11, 24 and 29 use
     * BleBinding; 10 uses AutoBinding; 64 uses BleWiFiBinding; 70 uses ApBinding. Ids with no
     * entry make both bind overloads return null and make startModule and releaseModule do
     * nothing.
     */
    private Map<Integer, DeviceBinding> bindings = new HashMap();

    /**
     * Created in the constructor; its discovery callback compares announcements against
     * currentDevice, so discoveries only matter after startConfig or bindDevice has set one.
     */
    private SmartLinkManager smartLink;

    private static BindManager instance = null;

    /**
     * Module resolved by the most recent startConfig subscription; stop, sendSmartLink and release
     * branch on its type. bindDevice resolves its own local module and does not update this field.
     */
    private Module module;

    private Activity activity;

    /**
     * Set by startConfig and bindDevice. It is the type/subtype filter and clone template for UDP
     * discoveries, and it holds the target MAC in processApBind.
     */
    private DeviceProductBean currentDevice;

    /**
     * Scan callback from startConfig; modules receive it in prepare, and processApBind passes
     * non-AP discoveries to it.
     */
    private ScanCallback<DeviceProductBean> deviceCallback;

    /**
     * Both timeouts default to 100, and their setters raise anything below 10 to 10.
     */
    private int connectTimeout = 100;
    private int sendTimeout = 100;
    /**
     * Assigned only in bindDevice. processApBind and checkApBindState call onReadyToBind on it, so
     * they rely on bindDevice having run first.
     */
    private BindCallback bindCallback;

    /**
     * Cleared at the start of bindDevice and set to a localized resource string before each
     * exception thrown there, provided an application context exists.
     */
    private String errorMessage;

    /**
     * Upper-cased MACs that processApBind has already reported as ready; cleared by startConfig so
     * each configuration session reports a device at most once.
     */
    private HashSet<String> processedMacs;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public DeviceProductBean getCurrentDevice() {
        return currentDevice;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        // Clamps to a floor of 10, e.g. setConnectTimeout(5) stores 10 while setConnectTimeout(30)
        // stores 30.
        this.connectTimeout = connectTimeout < 10 ? 10 : connectTimeout;
    }


    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout < 10 ? 10 : sendTimeout;
    }

    /**
     * Double-checked creation: the null test is repeated inside the class lock, so two threads
     * racing here construct only one instance.
     */
    public static BindManager getInstance() {
        if (null == instance) {
            synchronized (BindManager.class) {
                if (null == instance) {
                    instance = new BindManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds SmartLink with a discovery filter and registers scan/config modules in ModuleManager
     * under ids 3, 25, 11, 24, 29, 70, 9, 53, 64, 1 and 74. It then fills the bindings map. Id 10
     * gets a binding but no module here, and ids 9, 53, 1 and 74 get modules but no binding.
     */
    public BindManager() {
        this.smartLink = new SmartLinkManager(new DeviceFoundCallback<UdpDeviceDataBean>() {
            @Override
            public void onDeviceFound(UdpDeviceDataBean data) {
                // Announcements are dropped while no session device is set.
                if (currentDevice != null) {
                    LogcRecord(currentDevice);
                    {
                        // 只处理大类、小类与当前设备一致的设备
                        if (currentDevice != null && data != null
                                && data.getDeviceType() == currentDevice.getDeviceTypeId()
                                && data.getDeviceSubType() == currentDevice.getDeviceSubtypeId()) {

                            // Only devices whose type and subtype equal the current device's get
                            // through. The code then fills the result of clone() rather than
                            // currentDevice itself, skipping the announcement if clone returns
                            // null.
                            DeviceProductBean dpb = currentDevice.clone();
                            if (dpb != null) {
                                dpb.setIp(data.getIp());
                                dpb.setPort(data.getPort());
                                dpb.setDeviceMacAddr(data.getDeviceMac());
                                dpb.setDeviceTypeId(data.getDeviceType());
                                dpb.setDeviceSubtypeId(data.getDeviceSubType());
                                dpb.setBrandId(data.getCustomerId());
                                // Open-protocol devices are tagged version 11 and all others 10;
                                // e.g. an announcement with isOpenProtocol() true yields
                                // protocolVersion 11.
                                dpb.setProtocolVersion(data.isOpenProtocol() ? 11 : 10);
                                processApBind(dpb);
                            }
                        }
                    }
                }
            }

            private void LogcRecord(DeviceProductBean device) {
                Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "过滤设备条件:大类[" + device.getDeviceTypeId() + "] 小类[" + device.getDeviceSubtypeId() + "]");
            }
        });

        processedMacs = new HashSet<>();

        // 注册扫描模块
        register(3, WifiScanModule.getInstance(AppDelegate.getAppContext()));
        // Ids 3 and 25 both resolve to WifiScanModule. startConfig and bindDevice then handle it
        // according to whichever factory interface it implements.
        register(25, WifiScanModule.getInstance(AppDelegate.getAppContext()));

        // 注册配网模块
        register(11, BleScanModule.getInstance(AppDelegate.getAppContext()));
        register(24, BleScanModule.getInstance(AppDelegate.getAppContext()));
        register(29, BleScanModule.getInstance(AppDelegate.getAppContext()));

        register(70, ApScanModule.getInstance());

        register(9, ApLinkModule.getInstance(AppDelegate.getAppContext()));

        register(53, HybridModule.getInstance(AppDelegate.getAppContext()));

        register(64, BleWiFiModule.getInstance(AppDelegate.getAppContext()));

        // Id 1 is the fallback BLE slot. startConfig and bindDevice use it when the device's own
        // id is unregistered, startConfig may replace it, and getBleModule reads it.
        register(1, new BleModule());

        register(74, new HttpModule());

        bindings.put(   64, new BleWiFiBinding());

        bindings.put(3, new WifiBinding());

        bindings.put(25, new WifiBinding());

        bindings.put(11, new BleBinding());
        bindings.put(24, new BleBinding());
        bindings.put(29, new BleBinding());
        bindings.put(10, new AutoBinding());
        //ap设备绑定
        bindings.put(70, new ApBinding());

    }

    /**
     * The id-taking overloads let a later ModuleManager getModule(id) find the module; the others
     * register without an explicit id.
     */
    public void register(int moduleId, ModuleFactory factory) {
        ModuleManager.getInstance().registerWithId(moduleId, factory);
    }

    public void register(Class clazz, Context context) throws Exception {
        ModuleManager.getInstance().registerBean(new ClassBean(clazz).parmType(Context.class).args(context));
    }

    public void register(Module module) {
        ModuleManager.getInstance().register(module);
    }

    public void register(int moduleId, Module module) {
        ModuleManager.getInstance().registerWithId(moduleId, module);
    }

    public void register(Class clazz) {
        ModuleManager.getInstance().registerClass(clazz);
    }


    public void register(int moduleId, Class clazz) {
        ModuleManager.getInstance().registerClassWithId(moduleId, clazz);
    }

    /**
     * Throws on a null bean or a null device. Returns null instead of an Observable when the
     * device's module id has no binding; otherwise the binding's own bind does the work.
     */
    public Observable<DeviceProductBean> bind(BindBean<DeviceProductBean> bindbean, BindProgressCallback<DeviceProductBean> callback) throws Exception {
        if (bindbean == null) {
            throw new Exception("bindbean is null");
        }

        if (bindbean.getDevice() == null) {
            throw new Exception("DeviceProductBean is null");
        }

        if (bindings.get(bindbean.getDevice().getModuleId()) == null) {
            return null;
        }

        return bindings.get(bindbean.getDevice().getModuleId()).bind(bindbean, callback);
    }

    /**
     * No-op for ids without a binding.
     */
    public void startModule(int moduleId) {
        DeviceBinding binding = bindings.get(moduleId);
        if (binding != null) {
            binding.start();
        }
    }

    /**
     * Stores the activity, scan callback and device, and clears processed MACs, all before
     * subscription. It may also replace the module under id 1. Module resolution and start happen
     * only when the returned Observable is subscribed, and each subscription repeats them.
     */
    public Observable<Boolean> startConfig(final DeviceProductBean device, final SSidInfoBean ssid, ScanCallback callback, Activity activity) {
        this.activity = activity;

        this.deviceCallback = callback;

        this.currentDevice = device;

        // True only when both the bind type and the module id are recognized as BLE by
        // BleModuleManager.
        boolean useModuleBind = BleModuleManager.isBleBindType(device.getBindType()) && BleModuleManager.isBleModuleId(device.getModuleId());

        processedMacs.clear();

        if (useModuleBind) {
            register(1, new BleModule());
        } else {
            this.module = ModuleManager.getInstance().getModule(device.getModuleId());
            if (this.module == null) {
                // Installed only when nothing is registered for the device's id, so the
                // subscribe-time fallback to id 1 finds this implementation.
                register(1, new BleModuleTwoRomImpl());
            }
        }
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Re-resolved at subscription and written to the field so stop and release act on
                // the module that actually started. Id 1 is the fallback.
                module = ModuleManager.getInstance().getModule(device.getModuleId());
                if(module == null){
                    module = ModuleManager.getInstance().getModule(1);
                }
                if (module != null) {
                    try {
                        // The first matching interface in this chain wins, so a module
                        // implementing several is handled by the earliest one. The WiFi, AP and
                        // hybrid branches start SmartLink before the module, so UDP discoveries
                        // reach the constructor's callback.
                        if (module instanceof WiFiModuleFactory) {
                            //wifi扫描
                            startSmartLink();
                            WiFiModuleFactory m = (WiFiModuleFactory) module;
                            // ssid is dereferenced in this branch and the hybrid one; a null
                            // SSidInfoBean throws here and the catch below turns it into onError.
                            m.setSsid(ssid.getSsid());
                            m.setPassword(ssid.getPass());
                            m.start();
                            subscriber.onNext(true);
                        } else if (module instanceof BleModuleFactory) {
                            // 蓝牙扫描
                            BleModuleFactory m = (BleModuleFactory) module;
                            // prepare reports whether Bluetooth is open. When it is not, the
                            // module is not started and false is emitted.
                            boolean isBluetoothOpen = m.prepare(device, deviceCallback, BindManager.this.activity);
                            if (isBluetoothOpen)
                                m.start();
                            subscriber.onNext(isBluetoothOpen);
                        } else if (module instanceof ApModuleFactory) {

                            // 开启UDP
                            startSmartLink();
                            ApModuleFactory m = (ApModuleFactory) module;
                            m.prepare(device, deviceCallback, BindManager.this.activity, ssid);
                            m.start();
                            subscriber.onNext(true);
                        } else if (module instanceof HybridModuleFactory) {
                            HybridModuleFactory m = (HybridModuleFactory) module;
                            startSmartLink();
                            m.setSsid(ssid.getSsid());
                            m.setPassword(ssid.getPass());
                            m.prepare(device, deviceCallback, BindManager.this.activity, ssid);
                            m.start();
                            subscriber.onNext(true);
                        } else if (module instanceof BleWiFiModuleFactory) {
                            // ble + wifi
                            BleWiFiModuleFactory m = (BleWiFiModuleFactory) module;
                            boolean isBluetoothOpen = m.prepare(device, deviceCallback, BindManager.this.activity, ssid);
                            if (isBluetoothOpen) {
                                m.start();
                            }
                            subscriber.onNext(isBluetoothOpen);
                        } else if (module instanceof HttpModuleFactory) {

                            // Receives the callback argument directly; it is the same object
                            // already stored in deviceCallback.
                            HttpModule m = (HttpModule) module;
                            m.setDevice(device);
                            m.setScanCallback(callback);
                            m.start();
                            subscriber.onNext(true);
                        }else if(module instanceof ModuleBase){
                            // Generic modules are handed to ModuleBindManager along with the
                            // subscriber, and its boolean result is emitted.
                            subscriber.onNext(ModuleBindManager.getInstance().startModuleScan(currentDevice,ssid,deviceCallback,BindManager.this.activity,subscriber));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        subscriber.onError(ex);
                    }
                    // Reached after every branch. If the module matched none of the types,
                    // completion arrives without any emitted value.
                    subscriber.onCompleted();
                } else {
                    // Only reached when neither the device's id nor id 1 has a registered module.
                    subscriber.onError(new Exception(
                            "ModuleId(" + device.getModuleId() + ") is unregistered"));
                }
            }
        });
    }

    /**
     * Same null rules as the BindBean overload: throws on a null device and returns null when the
     * module id has no binding.
     */
    public Observable<Boolean> bind(final DeviceProductBean devicePdtBean, BindCallback<DeviceProductBean> bindCallback) throws Exception {
        if (devicePdtBean == null) {
            throw new Exception("DeviceProductBean is null");
        }

        if (bindings.get(devicePdtBean.getModuleId()) == null) {

            return null;
        }

        return bindings.get(devicePdtBean.getModuleId()).bindDevice(devicePdtBean, bindCallback);
    }


    public void releaseModule(int moduleId) {
        DeviceBinding binding = bindings.get(moduleId);
        if (binding != null) {
            binding.release();
        }
    }

    /**
     * Resolves the module for the device, falling back to id 1 only for BLE bind types. It stores
     * the callback and device for later UDP-driven readiness in processApBind. WiFi modules, and
     * hybrid modules not in hybrid mode, report readiness at once; the others report only from
     * their connect callback. Any failure to resolve sets errorMessage and throws.
     */
    public void bindDevice(final DeviceProductBean device, final BindCallback callback) throws Exception {
        this.errorMessage = null;
        if (device != null) {
            Module module = ModuleManager.getInstance().getModule(device.getModuleId());

            if (module == null && BleModuleManager.isBleBindType(device.getBindType())) {
                module = ModuleManager.getInstance().getModule(1);
            }

            if (module != null) {
                bindCallback = callback;
                currentDevice = device;
                System.err.println("uu ########### " + module.toString());
                if (module instanceof WiFiModuleFactory) {
                    System.err.println("uu ########### WiFiModuleFactory " + module.toString());
                    device.setModuleType(ModuleType.WIFI);
                    // WiFi modules need no connect step here, so readiness is reported
                    // synchronously.
                    callback.onReadyToBind(device);
                } else if (module instanceof BleModuleFactory) {
                    System.err.println("uu ########### BleModuleFactory " + module.toString());
                    BleModuleFactory m = (BleModuleFactory) module;
                    m.connect(new ConnectCallback<DeviceProductBean>() {
                        @Override
                        public void onConnected(DeviceProductBean dpb) {
                            device.setModuleType(ModuleType.BLE);
                            callback.onReadyToBind(device);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            device.setModuleType(ModuleType.BLE);
                            callback.onFailed(device, e);
                        }
                    }, device);
                } else if (module instanceof ApModuleFactory) {
                    System.err.println("uu ########### ApModuleFactory " + module.toString());
                    ApModuleFactory m = (ApModuleFactory) module;
                    m.connect(new ConnectCallback<DeviceProductBean>() {
                        @Override
                        public void onConnected(DeviceProductBean bean) {
                            device.setModuleType(ModuleType.AP);
                            callback.onReadyToBind(device);
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            device.setModuleType(ModuleType.AP);
                            // AP connect failures go to onModuleFailed with ModuleType.AP rather
                            // than to onFailed as in the other branches.
                            callback.onModuleFailed(ModuleType.AP, e);
                        }
                    }, device);
                } else if (module instanceof HybridModuleFactory) {
                    System.err.println("uu ########### HybirdModuleFactory " + module.toString());
                    HybridModule m = (HybridModule) module;
                    // In hybrid mode a successful connect is tagged WIFI but a failure is tagged
                    // AP. Outside hybrid mode it behaves like a plain WiFi module.
                    if (m.isHybridMode()) {
                        m.connect(new ConnectCallback<DeviceProductBean>() {
                            @Override
                            public void onConnected(DeviceProductBean bean) {
                                device.setModuleType(ModuleType.WIFI);
                                callback.onReadyToBind(device);
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                device.setModuleType(ModuleType.AP);
                                callback.onFailed(device, e);
                            }
                        }, device);
                    } else {
                        device.setModuleType(ModuleType.WIFI);
                        callback.onReadyToBind(device);
                    }
                } else if (module instanceof BleWiFiModuleFactory) {
                    System.err.println("uu ########### BleWiFiModuleFactory " + module.toString());
                    BleWiFiModuleFactory m = (BleWiFiModuleFactory) module;
                    m.connect(new ConnectCallback<DeviceProductBean>() {
                        @Override
                        public void onConnected(DeviceProductBean deviceProductBean) {
                            device.setModuleType(ModuleType.BLE);
                            // The connected bean's MAC is copied onto the caller's device before
                            // readiness is reported.
                            device.setDeviceMacAddr(deviceProductBean.getDeviceMacAddr());
                            callback.onReadyToBind(device);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            device.setModuleType(ModuleType.BLE);
                            callback.onFailed(device, throwable);
                        }
                    }, device);
                } else if (module instanceof HttpModuleFactory) {
                    HttpModule m = (HttpModule) module;
                    m.bind(device, callback);
                }else if(module instanceof ModuleBase){
                    // A false result from ModuleBindManager becomes an onFailed call instead of an
                    // exception.
                    if(!ModuleBindManager.getInstance().bindModule(device,callback)){
                        callback.onFailed(device,new Exception("NewBindSDK failed."));
                    }
                } else {
                    System.err.println("uu ########### Invalidate Module. " + module.toString());
                    if (AppDelegate.getAppContext() != null)
                        errorMessage = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_unknow_module);
                    throw new Exception("Invalidate Module.");
                }
            } else {
                if (AppDelegate.getAppContext() != null)
                    errorMessage = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_unfound_module);
                throw new Exception("Can not find module.");
            }
        } else {
            if (AppDelegate.getAppContext() != null)
                errorMessage = AppDelegate.getAppContext().getResources().getString(R.string.bind_failed_obj_null);
            throw new Exception("DeviceSubTypeBean is null.");
        }
    }

    /**
     * Stops configuration on the module chosen by startConfig when it is a ModuleFactory.
     * ModuleBindManager's configuration is stopped in every case.
     */
    public void stop() {
        if (module != null) {
            System.out.println("uu ModudleManeger.stopConfig");
            if (module instanceof ModuleFactory) {
                ((ModuleFactory) module).stopConfig();
            }
        }
        if (activity != null) {
        }
        ModuleBindManager.getInstance().stopConfig();
    }

    /**
     * For an AP or hybrid-mode current device, a discovery counts only when its MAC matches the
     * target ignoring case. The first match per session is tagged AP and reported ready. For
     * example, target "aa:bb" and announced "AA:BB" match, and a repeat "AA:BB" is skipped because
     * it is already in processedMacs. Other devices go to the scan callback.
     */
    private void processApBind(DeviceProductBean data) {
        if (currentDevice != null && (ApModuleHelper.isApModule(currentDevice.getModuleId()) || isHybrid(currentDevice.getModuleId()))) {
            Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "=============处理Ap设备绑定 processBind 当前设备:"+ data.getDeviceMacAddr() + " 目标设备:" + currentDevice.getDeviceMacAddr());

            if (data != null && currentDevice.getDeviceMacAddr() != null && data.getDeviceMacAddr() != null) {
                if (data.getDeviceMacAddr().toUpperCase().equalsIgnoreCase(currentDevice.getDeviceMacAddr().toUpperCase())) {
                    // 同一设备只触发一次绑定
                    if (!processedMacs.contains(currentDevice.getDeviceMacAddr().toUpperCase())) {
                        processedMacs.add(currentDevice.getDeviceMacAddr().toUpperCase());

                        Logc.record(Logc.HetLogRecordTag.INFO_WIFI, "=============准备发0200数据帧啦~~~");

                        data.setModuleType(ModuleType.AP);
                        bindCallback.onReadyToBind(data);
                    }
                }
            }
        } else {

            // Non-AP discoveries go out one per call as a single-element array, through the
            // callback stored by startConfig.
            DeviceProductBean[] spbs = new DeviceProductBean[]{data};
            deviceCallback.onDevicesFound(spbs);
        }
    }

    /**
     * Forces AP type and reports readiness directly, without the MAC match or once-per-device
     * check of processApBind.
     */
    public void checkApBindState(DeviceProductBean data) {
        Logc.print("uu ======forApToCheckBindState " + data.getDeviceMacAddr());
        data.setModuleType(ModuleType.AP);
        bindCallback.onReadyToBind(data);
    }


    /**
     * True only when the module under this id implements HybridModuleFactory and reports hybrid
     * mode; unregistered ids yield false.
     */
    public boolean isHybrid(int moduleId) {
        boolean isHybrid = false;
        Module module = ModuleManager.getInstance().getModule(moduleId);
        if (module != null && module instanceof HybridModuleFactory) {
            HybridModuleFactory m = (HybridModuleFactory) module;
            isHybrid = m.isHybridMode();
        }

        return isHybrid;
    }

    public boolean isApOrHybrid(int moduleId) {
        // Id 70 is the ApScanModule registered in the constructor.
        return isHybrid(moduleId) || moduleId == 70;
    }

    private void startSmartLink() throws Exception {
        smartLink.start(AppDelegate.getAppContext());
    }

    /**
     * 开始发送smartLink
     */
    public void sendSmartLink(String ssid, short devPort_Broadcast, String custNo, String deviceTypes, boolean isProtocol, int routeType) {
        // Broadcasts when no module has been resolved yet or when the active one is WiFi, AP or
        // hybrid; for other module types nothing is sent.
        if (module == null) {
            smartLink.send(ssid, devPort_Broadcast, custNo, deviceTypes, isProtocol, routeType);
        }

        if (module instanceof WiFiModuleFactory ||
                module instanceof ApModuleFactory ||
                module instanceof HybridModuleFactory
                ) {
            smartLink.send(ssid, devPort_Broadcast, custNo, deviceTypes, isProtocol, routeType);
        }
    }

    /**
     * 释放smartLink及当前模块
     */
    public void release(Context context) {
        // SmartLink is released when no module is set or for WiFi, AP, hybrid and ApScanModule. A
        // hybrid module also releases itself, and ModuleBindManager is always released.
        if (module == null) {
            smartLink.release(context);
        }

        if (module instanceof WiFiModuleFactory ||
                module instanceof ApModuleFactory||
                module instanceof ApScanModule ||
                module instanceof HybridModuleFactory
                ) {
            smartLink.release(context);
            // An AP module is released here in addition to SmartLink.
            if (module instanceof ApModuleFactory) {
                ((ApModuleFactory) module).release();
            }
        }

        if (module != null && module instanceof HybridModuleFactory) {
            ((HybridModuleFactory) module).release();
        }

        ModuleBindManager.getInstance().release();
    }

    /**
     * 发UDP透传
     */
    public void sendUdpData(String ip, byte[] data) {
        // Sends through the same SmartLink whose listener the WiFi, AP and hybrid paths started.
        if (smartLink != null) {
            smartLink.sendData(ip, data);
        }
    }

    /**
     * 设备监听器
     */
    public void setDeviceListener(DeviceListener listener) {
        if (smartLink != null) {
            smartLink.setDeviceListener(listener);
        }
    }

     /**
      * Returns the module under id 1 only when it is a BleModule. Returns null when id 1 is empty
      * or holds another Module type.
      */
     public BleModule getBleModule() {

        Module module = ModuleManager.getInstance().getModule(1);
        if(module != null && module instanceof BleModule){
            return (BleModule) module;
        }else{
            return null;
        }
     }
}
