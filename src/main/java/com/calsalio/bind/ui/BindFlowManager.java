/*
 * Coordinates the device-binding UI flow through a lazily created singleton. startBindFlow resets
 * BindStateHolder and then, depending on the ACTION_* type, opens a page with a Bundle holding
 * "DeviceProductBean" and "ScanConfig", gates QR binding behind the camera permission, or hands
 * the singleton to BindManager. It records the listener in bindCallback and the type in
 * currentType. The category, Wi-Fi input, add-device and config branches also save the activity,
 * product and scan config for restartBind and startDeviceTypeBind to reuse. onBindSuccess and
 * onBindError close the bind pages, report to the stored listener once and then clear it.
 */
package com.calsalio.bind.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.bind.listener.OnBindDeviceListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.sdk.QrScanManager;
import com.calsalio.bind.ui.api.PermissionApiImpl;
import com.calsalio.bind.ui.api.QrScanApiImpl;
import com.calsalio.bind.ui.api.QrScanPermissionImpl;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.filter.ItemPredicate;
import com.calsalio.bind.ui.filter.StringPredicate;
import com.calsalio.bind.ui.qr.HeTQrSDK;
import com.calsalio.bind.ui.state.BindStateHolder;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceTypeActivity;
import com.calsalio.bind.ui.ui.DeviceTypeInCategoryActivity;
import com.calsalio.bind.ui.ui.QrScanActivity;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.permission.PermissionApi;
import com.calsalio.module.api.status.StatusApi;
import com.calsalio.newbind.ui.BindManager;

import rx.functions.Action1;

/**
 * 配网流程管理器
 */
public class BindFlowManager {


    /**
     * Only stored and returned here; other components read it through getBindListener.
     */
    private StringPredicate bindListener;
    /**
     * Static, so every instance shares it; in practice that is the single getInstance object,
     * which sets and reads it through instance methods.
     */
    private static NetworkLoadingListener mNetworkListener;

    public void setBindListener(StringPredicate bindListener) {
        this.bindListener = bindListener;
    }

    public NetworkLoadingListener getNetworkListener() {
        return mNetworkListener;
    }

    public void setNetworkListener(NetworkLoadingListener networkListener) {
        BindFlowManager.mNetworkListener = networkListener;
    }

    /**
     * 动作配网状态选择
     */
    public static final int ACTION_TYPE_SELECT = 1;
    /**
     * 动作配网状态二维码扫描
     */
    public static final int ACTION_QR_SCAN = 2;
    /**
     * ACTION_CATEGORY, ACTION_INPUT_WIFI and ACTION_ADD_DEVICE hand the flow to BindManager, while
     * ACTION_CONFIG opens DeviceInputWiFiActivity directly.
     */
    public static final int ACTION_CATEGORY = 3;
    public static final int ACTION_INPUT_WIFI = 4;
    public static final int ACTION_ADD_DEVICE = 5;
    public static final int ACTION_CONFIG = 6;


    private static BindFlowManager instance = null;

    /**
     * Type passed to the last startBindFlow call, set after dispatch; onBindSuccess falls back to
     * it when the device id is 0.
     */
    private int currentType;
    /**
     * Passed to HeTQrSDK when QR binding starts, so it must be set with setBindType before
     * ACTION_QR_SCAN.
     */
    private int bindType;
    /**
     * The one listener waiting for a result. Each start overwrites it, and onBindSuccess or
     * onBindError clears it after use, so a second result reaches no listener.
     */
    private OnBindDeviceListener bindCallback;
    /**
     * Class of the page most recently assigned by a start method; finishBindPages closes it along
     * with its fixed list of pages.
     */
    private Class targetActivity;
    /**
     * activity, productBean and headIconConfig are saved only by the ACTION_CATEGORY to
     * ACTION_CONFIG branches; restartBind, startDeviceTypeBind and the ACTION_TYPE_SELECT bundle
     * read them back.
     */
    private Activity activity;
    private DeviceProductBean productBean;
    private ScanHeadIconConfigBean headIconConfig;

    /**
     * The new instance is registered with BindManager while the lock is held, so the first
     * getInstance call returns only after that registration.
     */
    public static BindFlowManager getInstance() {
        if (instance == null) {
            synchronized (BindFlowManager.class) {
                if (instance == null) {
                    instance = new BindFlowManager();
                    BindManager.getInstance().setFlowManager(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance; construction installs the QR scan
     * permission callback and binds the StatusApi and PermissionApi implementations in
     * ServiceLocator.
     */
    private BindFlowManager() {
        QrScanManager.getInstance().setScanCallback(new QrScanPermissionImpl());
        ServiceLocator.register(StatusApi.class, QrScanApiImpl.class);
        ServiceLocator.register(PermissionApi.class, PermissionApiImpl.class);
    }

    /**
     * 主动重置配网
     */
    public void resetBind() {
        BindLogicManager.getInstance().reset();
    }


    public int getCurrentType() {
        return currentType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setLogicType(int type) {
        BindLogicManager.getInstance().setLogicType(type);
    }


    /**
     * 开始配网
     */
    public void startBind(Activity context, OnBindDeviceListener listener, int type) {
        // Same as passing a null product bean, which in turn passes a null scan config to
        // startBindFlow.
        startBind(context, listener, type, null);

    }

    /**
     * Pages are closed before the listener runs. Example: after ACTION_QR_SCAN, a devId of 0 is
     * reported as 2, the current type, while any other devId is passed on unchanged.
     */
    public void onBindSuccess(DeviceBean bean, Integer devId) {
        finishBindPages();
        if (bindCallback != null) {
            bindCallback.onSuccess(bean, devId == 0 ? getCurrentType() : devId);
            bindCallback = null;
        }
    }

    /**
     * As in onBindSuccess, the listener is cleared after one report, so later calls only close
     * pages again.
     */
    public void onBindError(Throwable error) {
        finishBindPages();
        if (bindCallback != null) {
            bindCallback.onFailed(error);
            bindCallback = null;
        }
    }

    /**
     * 开始配网流程
     *
     * @param activity
     * @param targetActivity
     * @param bundle
     * @param listener
     */
    public void startForwardWithCallback(Activity activity, Class targetActivity, Bundle bundle, OnBindDeviceListener listener) {
        // Saving targetActivity lets finishBindPages close this page later; currentType and
        // BindStateHolder are left untouched.
        this.bindCallback = listener;
        this.targetActivity = targetActivity;
        AppTools.startForwardActivity(activity, targetActivity, bundle, false);
    }


    /**
     * 开始配网
     */
    public void startBind(Activity context, OnBindDeviceListener listener, int type, DeviceProductBean bean) {
        startBindFlow(context, listener, type, bean, null);
    }

    public void startBindFlow(Activity context, OnBindDeviceListener listener, int type, DeviceProductBean bean, ScanHeadIconConfigBean
            configBean) {
        // Every start clears BindStateHolder first, including restarts and types that match no
        // branch.
        BindStateHolder.getInstance().reset();
        if (type == ACTION_TYPE_SELECT) {

            Bundle bundle = new Bundle();
            // This branch bundles the stored productBean field and the configBean argument.
            bundle.putSerializable("DeviceProductBean", productBean);
            bundle.putSerializable("ScanConfig", configBean);
            // This branch does not save the activity argument, so restartBind keeps using
            // whichever activity was saved earlier.
            this.bindCallback = listener;
            targetActivity = DeviceTypeActivity.class;
            AppTools.startForwardActivity(context, targetActivity, bundle, false);
        } else if (type == ACTION_QR_SCAN) {
            // bindCallback is replaced only once the camera permission is granted; on denial the
            // listener is told directly and the previous bindCallback stays.
            checkCameraAndStartQrBind(context, listener);

        } else if (type == ACTION_CATEGORY) {
            // Saving these lets restartBind rerun the flow later; BindManager receives the
            // singleton, and targetActivity is set to DeviceTypeActivity so that finishBindPages
            // closes that class.
            this.activity = context;
            this.productBean = bean;
            this.headIconConfig = configBean;
            this.bindCallback = listener;
            targetActivity = DeviceTypeActivity.class;
            BindManager.getInstance().startCategory(this.activity, instance);
        } else if (type == ACTION_INPUT_WIFI) {
            this.activity = context;
            this.productBean = bean;
            this.headIconConfig = configBean;
            this.bindCallback = listener;
            targetActivity = DeviceTypeActivity.class;
            BindManager.getInstance().startInputWifi(this.activity, instance);
        } else if (type == ACTION_ADD_DEVICE) {
            this.activity = context;
            this.productBean = bean;
            this.headIconConfig = configBean;
            this.bindCallback = listener;
            targetActivity = DeviceTypeActivity.class;
            BindManager.getInstance().startAddDevice(this.activity, instance);
        } else if (type == ACTION_CONFIG) {
            // The fields are saved first, so the bundle below carries the bean and config passed
            // in.
            this.activity = context;
            this.productBean = bean;
            this.headIconConfig = configBean;
            this.bindCallback = listener;
            targetActivity = DeviceInputWiFiActivity.class;
            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", productBean);
            bundle.putSerializable("ScanConfig", headIconConfig);
            AppTools.startForwardActivity(context, targetActivity, bundle, false);
        }

        // Recorded for every type, even one that matches no branch; for ACTION_QR_SCAN it is set
        // whether or not the permission is granted later.
        currentType = type;
    }

    /**
     * Reopens the type-selection page with the saved activity, listener, product and config. It
     * relies on an earlier ACTION_CATEGORY to ACTION_CONFIG start having stored them, because
     * ACTION_TYPE_SELECT stores no activity itself.
     */
    public void restartBind() {
        startBindFlow(activity, bindCallback, ACTION_TYPE_SELECT, productBean, headIconConfig);
    }

    /**
     * Bundles the stored productBean and headIconConfig fields; the type, bean and ScanConfig
     * arguments are not read, and neither BindStateHolder nor currentType is touched.
     */
    public void startDeviceTypeBind(Activity context, OnBindDeviceListener listener, int type, DeviceProductBean bean, ScanHeadIconConfigBean ScanConfig) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceProductBean", productBean);
        bundle.putSerializable("ScanConfig", headIconConfig);
        this.bindCallback = listener;
        targetActivity = DeviceTypeActivity.class;
        AppTools.startForwardActivity(context, targetActivity, bundle, false);
    }

    /**
     * Type-selection start with a scan config; the product in the bundle still comes from the
     * stored productBean field, not from the null passed here.
     */
    public void startScanBind(Activity context, OnBindDeviceListener listener, ScanHeadIconConfigBean ScanConfig) {
        startBindFlow(context, listener, ACTION_TYPE_SELECT, null, ScanConfig);

    }

    public void startTypeBindWithProduct(Activity context, OnBindDeviceListener listener, int type, DeviceProductBean bean) {
        startBindFlow(context, listener, type, bean, null);

    }

    /**
     * The product entry is added only when bean is non-null, so QrScanActivity may receive an
     * empty bundle.
     */
    private void startQrScan(Activity context, OnBindDeviceListener listener, DeviceProductBean bean) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("DeviceProductBean", bean);
        }
        this.bindCallback = listener;
        targetActivity = QrScanActivity.class;
        AppTools.startForwardActivity(context, targetActivity, bundle, false);
    }

    /**
     * 验证相机权限
     *
     * @param context
     * @param listener
     */
    private void checkCameraAndStartQr(final Activity context, final OnBindDeviceListener listener, final DeviceProductBean bean) {
        // Runtime camera permission exists from API 23 on; older versions grant it at install, so
        // scanning starts at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            rx.Observable<Boolean> observable = com.calsalio.basic.utils.permissions.RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.CAMERA");
            observable.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean permission) {
                    onPermissionResult((boolean) permission);
                }

                public void onPermissionResult(boolean permission) {
                    if (permission) {
                        Logc.debug("@@@@@@@@@@@@@相机权限:申请成功");
                        startQrScan(context, listener, bean);
                    } else {
                        // Denial is reported straight to the given listener rather than through
                        // bindCallback, so no bind pages are closed.
                        listener.onFailed(new Exception("permission die"));
                        Logc.info(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");

                    }
                }

            });
        } else {
            startQrScan(context, listener, bean);
        }

    }

    /**
     * 开始二维码扫描绑定
     *
     * @param context
     * @param listener
     */
    private void startQrBind2(Activity context, OnBindDeviceListener listener) {

        // The listener is stored here so that a later onBindSuccess or onBindError can reach it.
        this.bindCallback = listener;
        HeTQrSDK.getInstance().startQrBind(context, bindType);

    }

    /**
     * Same permission gate as checkCameraAndStartQr, but a grant leads to HeTQrSDK binding instead
     * of QrScanActivity.
     */
    private void checkCameraAndStartQrBind(final Activity context, final OnBindDeviceListener listener) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            rx.Observable<Boolean> observable = com.calsalio.basic.utils.permissions.RxPermissions.getInstance(AppDelegate.getAppContext
                    ()).request("android.permission.CAMERA");
            observable.subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean permission) {
                    onPermissionResult((boolean) permission);
                }

                public void onPermissionResult(boolean permission) {
                    if (permission) {
                        Logc.debug("@@@@@@@@@@@@@相机权限:申请成功");
                        startQrBind2(context, listener);
                    } else {
                        listener.onFailed(new Exception("permission die"));
                        Logc.info(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@相机权限:申请失败");
                    }
                }

            });
        } else {
            startQrBind2(context, listener);
        }

    }

    public ItemPredicate getConfigCallback() {
        return configCallback;
    }

    public void setConfigCallback(ItemPredicate configCallback) {
        this.configCallback = configCallback;
    }

    public ItemPredicate getScanCallback() {
        return scanCallback;
    }

    public void setScanCallback(ItemPredicate scanCallback) {
        this.scanCallback = scanCallback;
    }

    public ItemPredicate getWifiCallback() {
        return wifiCallback;
    }

    public void setWifiCallback(ItemPredicate wifiCallback) {
        this.wifiCallback = wifiCallback;
    }

    public StringPredicate getBindListener() {
        return bindListener;
    }

    /**
     * These three are only stored and returned by the accessors above; nothing in this class calls
     * them.
     */
    private ItemPredicate configCallback;
    private ItemPredicate wifiCallback;
    private ItemPredicate scanCallback;


    /**
     * 配网主动结束
     */
    public void finishBindPages() {
        // Closes the known bind pages by class, then the last target, then ends the logic layer;
        // bindCallback is not cleared here, because onBindSuccess and onBindError do that.
        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeInCategoryActivity.class);
        ActivityManager.getInstance().finishActivity(SelectPicPopupWindow.class);

        // Null until a start method assigns a target, for example when a result arrives before any
        // flow has begun.
        if (targetActivity != null) {
            ActivityManager.getInstance().finishActivity(targetActivity);
        }
        BindLogicManager.getInstance().finish();
    }

}
