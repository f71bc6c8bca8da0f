/*
 * Runs the screen that searches for a device and binds it. initView reads the Wi-Fi and product
 * beans from the intent, registers the scan and bind callbacks with the bind handler, builds the
 * device list and loading dialog, takes a wake lock, and then calls startBind, which picks a scan,
 * a module bind, a type bind or an immediate bind from the product's bind mode. Scan batches
 * either fill a deduplicated, sorted list the user picks from, auto-select the device whose MAC
 * matches a QR code, or go straight to bindDevices. The isSelected flag stops later batches from
 * starting a second bind. Bind callbacks then lead to a success animation or the failure screen,
 * and restartScan clears all list state before calling startBind again.
 */
package com.calsalio.bind.ui.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.BindApiManager;
import com.calsalio.bind.logic.api.bind.BindLogRecorder;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApConnectCallback;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.callback.BindCallback;
import com.calsalio.bind.logic.sdk.callback.ScanCallback;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.DeviceScanAdapter;
import com.calsalio.bind.ui.ap.ApConnectHelper;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.language.LanguageManager;
import com.calsalio.bind.ui.widget.dialog.BindSuccessDialog;
import com.calsalio.bind.ui.widget.dialog.LoadingDialog;
import com.calsalio.bind.ui.widget.progressbar.BindProgressBar;
import com.calsalio.bind.ui.widget.ripple.RippleBackground;
import com.calsalio.bind.ui.widget.step.StepIndicator;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.callback.ModuleBindCallback;
import com.calsalio.module.api.callback.ModuleResultListener;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;
import com.calsalio.newbind.ui.utils.BindTypeUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.listener.OnRecyclerItemClickListener;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * @描述: 搜索设备
 */
public class DeviceScanActivity extends BaseBindActivity {

    /**
     * Wi-Fi details from the intent extra "SSidInfoBean"; passed to every startScan call and
     * forwarded to the failure screen, and left null when the intent has no extras.
     */
    private SSidInfoBean ssidInfo = null;
    /**
     * Found in initDeviceList by the same id (ll_bind_scanning) as scanningLayout, so both fields
     * refer to one view; hideScanningView goes through this one.
     */
    private View scanningView = null;
    /**
     * Sorted copy of deviceMap's values that the adapter displays; the item click handler indexes
     * it by adapter position, so its order must match what the adapter shows.
     */
    private List<DeviceProductBean> deviceList = new ArrayList<>();
    /**
     * Devices seen in this scan, keyed by MAC address, so a device reported in several batches is
     * listed once; cleared by restartScan and onDestroy.
     */
    private HashMap<String, DeviceProductBean> deviceMap = new HashMap<>();
    private XRecyclerView deviceRecycler;
    private LinearLayout scanningLayout;
    private DeviceScanAdapter deviceAdapter;
    /**
     * Loading dialog whose back key opens showBindOverDialog; onBindProgress writes into it only
     * while it is showing.
     */
    private LoadingDialog bindingDialog;


    /**
     * Taken in initView and released in onDestroy, so the screen stays on for the whole scan and
     * bind.
     */
    private PowerManager.WakeLock wakeLock;
    private RippleBackground rippleBackground;

    /**
     * Single-selection flag. It is set by bindDevices, by a QR-code match and by a list click, and
     * cleared only by restartScan.
     */
    private boolean isSelected = false;
    private LinearLayout successLayout;
    private LinearLayout stepLayout;


    /**
     * Millisecond timestamps used only for the two timing log lines; each pair is reset to 0 right
     * after it is logged.
     */
    private long scanStartTime = 0;
    private long scanEndTime = 0;
    private long bindStartTime = 0;
    private long bindEndTime = 0;
    /**
     * Wraps the timeline_id layout; onBindStep advances it and onBindFailed marks it failed.
     */
    private StepIndicator timeline;

    private TextView captionView;
    private TextView typeView;
    private BindProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.bind_device_scan_activity;
    }


    /**
     * Call order matters: the callbacks are registered and the adapter is built before startBind,
     * because scan results arriving after startBind go through scanCallback and use deviceAdapter.
     */
    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getResources().getString(R.string.bind_top_sanning));
        setApConnectListener();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ssidInfo = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            productBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }

        // The bar is looked up again inside scanningView by initDeviceList; updateProgress(0)
        // starts it empty.
        progressBar = (BindProgressBar) findViewById(R.id.bar_scanning);
        updateProgress(0);

        rippleBackground = (RippleBackground) findViewById(R.id.rl_ripple);
        stepLayout = (LinearLayout) findViewById(R.id.view_step);
        View timelineView = findViewById(R.id.timeline_id);
        timeline = new StepIndicator((LinearLayout) timelineView);
        captionView = (TextView) findViewById(R.id.tv_caption);
        typeView = (TextView) findViewById(R.id.tv_type);

        scanningLayout = (LinearLayout) findViewById(R.id.ll_bind_scanning);
        successLayout = (LinearLayout) findViewById(R.id.ll_bind_success);


        // Replaces any callbacks left on the shared bind handler, so scan and bind events from
        // here on reach this activity.
        BindLogicManager.getInstance().getBindHandler().setBindCallback(bindCallback);

        BindLogicManager.getInstance().getBindHandler().setScanCallback(scanCallback);

        initDeviceList();

        initBindingDialog();

        // FULL_WAKE_LOCK keeps the screen and CPU at full power until onDestroy releases it.
        acquireWakeLock();

        startBind();
    }

    /**
     * Clearing the AP callback stops the handler from raising the connect-to-AP dialog on a screen
     * that is closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 停止自动连接路由器的操作
        removeApConnectListener();

        closeActivity();
    }

    /**
     * Passes the logout message on to the bind handler so it can end its own work as well.
     */
    @Override
    protected void onLoginoutListener(String message) {
        super.onLoginoutListener(message);
        BindLogicManager.getInstance().getBindHandler().onLoginout(message);
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // acquire() without a timeout holds the lock until release() is called.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }

    /**
     * Skips the update once onDestroy has set the bar to null, and while the bar is GONE.
     */
    private void updateProgress(int progress) {
        if (progressBar != null && progressBar.getVisibility() != View.GONE)
            progressBar.setProgress(progress);
    }

    /**
     * 隐藏搜索中的进度条界面
     */
    private void hideScanningView() {
        if (scanningView.getVisibility() != View.GONE) {
            scanningView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏设备列表界面
     */
    private void hideDeviceList() {
        // Also empties the adapter, so showing the list again needs a fresh setListAll.
        if (deviceRecycler.getVisibility() != View.GONE) {
            deviceRecycler.setVisibility(View.GONE);
        }
        deviceAdapter.clear();
    }

    /**
     * 显示设备列表
     */
    private void showDeviceList() {
        if (deviceRecycler.getVisibility() != View.VISIBLE) {
            deviceRecycler.setVisibility(View.VISIBLE);
        }
        // 隐藏搜索中的视图
        hideScanningView();
    }

    /**
     * 恢复到等待搜索前的布局
     */
    private void resetToScanning() {
        // Undoes showBindingState; the step layout is hidden only inside the ripple check, so both
        // are hidden together.
        if (rippleBackground.getVisibility() != View.GONE) {
            rippleBackground.stopRippleAnimation();
            rippleBackground.setVisibility(View.GONE);
            stepLayout.setVisibility(View.GONE);
        }

        if (scanningLayout.getVisibility() != View.VISIBLE) {
            scanningLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示开始绑定的状态界面
     */
    private void showBindingState() {
        // Switches from scanning to the binding view. For QRCODE mode the caption defaults to the
        // BLE-device string and is replaced for bind types 4, 6 and 8, with the MAC shown
        // underneath. For example, bind type 6 shows bind_android_device. Other modes show the
        // translated product name and the product code.
        hideDeviceList();
        hideScanningView();


        setTopBarTitle(getResources().getString(R.string.bind_top_binding));
        rippleBackground.setVisibility(View.VISIBLE);
        stepLayout.setVisibility(View.VISIBLE);

        rippleBackground.startRippleAnimation();
        if (productBean.getBindMode() == BindMode.QRCODE) {
            captionView.setText(getString(R.string.bind_ble_device));
            if (productBean.getBindType() == 4) {
                captionView.setText(getString(R.string.bind_gsm_device));
            } else if (productBean.getBindType() == 6) {
                captionView.setText(getString(R.string.bind_android_device));
            } else if (productBean.getBindType() == 8) {
                captionView.setText(getString(R.string.bind_zigbee_device));
            }
            typeView.setText(productBean.getDeviceMacAddr());
        } else {
            String productName = productBean.getProductName();
            String appName = LanguageManager.getInstance().translateName(productName);
            // An empty translation falls back to the raw product name, so the caption is never
            // left blank when a name exists.
            if (TextUtils.isEmpty(appName)) {
                appName = productName;
            }
            captionView.setText(appName);
            typeView.setText(productBean.getProductCode());
        }

    }

    /**
     * Receives scan events from the bind handler; it decides whether results are listed,
     * auto-selected or bound at once.
     */
    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanProgress(int response) {
            //更新绑定进度条
            updateProgress(response);

            //扫描完成
            if (response == 100 && !isSpecialBindType() && !isBleModule()) {
                List<DeviceProductBean> deviceProductBeans = deviceAdapter.getList();

                if (deviceProductBeans == null || deviceProductBeans.isEmpty()) {
                    onScanFailed("list is null");
                }
            }
        }

        @Override
        public void onScanFailed(String error) {
            // The log line starts with the ripple view's visibility, which shows whether binding
            // had already begun.
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, rippleBackground.getVisibility() + "uu===== DeviceScanActivity onScanFailed " + error);

            // Confirm stops the bind, but only special bind types rescan on this screen; the
            // others close it. Cancel also finishes the Wi-Fi input screen. The back key is
            // handled by showTitleMessageDialog.
            final DialogCallbacks.DialogClickListener listener = showTitleMessageDialog(
                    getResources().getString(R.string.bind_scanning_failed),
                    getResources().getString(R.string.bind_scanning_do_rescan),
                    getResources().getString(R.string.bind_scanning_rescan),
                    getResources().getString(R.string.bind_exit),
                    new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onCancelClick() {
                            //绑定结束
                            BindLogicManager.getInstance().getBindHandler().stopBind();

                            ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);

                            closeActivity();
                        }

                        @Override
                        public void onConfirmClick(String... input) {
                            //重新绑定
                            BindLogicManager.getInstance().getBindHandler().stopBind();
                            if (isSpecialBindType()) {
                                restartScan();
                            } else {
                                closeActivity();
                            }
                        }
                    });
            // The same listener is handed to the scan data manager so that it can trigger the same
            // rescan or exit handling.
            BindLogicManager.getInstance().getScanDataManager().setScanFailedListener(listener);
            hideScanningView();
            hideDeviceList();

            // If the failure comes after binding started, the ripple and step views are hidden
            // too, leaving only the dialog.
            if (rippleBackground.getVisibility() == View.VISIBLE) {
                rippleBackground.setVisibility(View.GONE);
                stepLayout.setVisibility(View.GONE);
                rippleBackground.stopRippleAnimation();
            }

        }

        @Override
        public void onScanResult(DeviceProductBean... list) {
            // After a device has been chosen, every later batch is ignored until restartScan
            // clears the flag.
            if (isSelected) {
                return;
            }

            // In QRCODE mode the first result whose BLE MAC equals the scanned MAC, ignoring case,
            // is selected. For example, "aa:bb:..." matches "AA:BB:...".
            if (productBean.getBindMode() == BindMode.QRCODE) {
                for (DeviceProductBean result : list) {
                    if (result.getBleBean().getMac().equalsIgnoreCase(productBean.getDeviceMacAddr())) {
                        isSelected = true;
                        selectDevice(result);
                        return;
                    }
                }
                // A batch without the expected MAC is passed over; the scan goes on, and its end
                // or its failure reports a device not found.
            } else {
                // These module kinds let the user pick from a list; every other kind binds the
                // first result of the batch.
                if (isSpecialBindType() || isApModule() || isModuleReady() || isBleModule()){
                    System.err.println("uu ########### 展示扫描列表 " + productBean.getModuleId());
                    //判断显示
                    for (DeviceProductBean result : list) {
                        // Results that are null, have no MAC, or have a MAC already in deviceMap
                        // are skipped. For example, with A already listed, the batch [A, B, B]
                        // adds only B.
                        if (result == null || TextUtils.isEmpty(result.getDeviceMacAddr()) || deviceMap.keySet().contains(result.getDeviceMacAddr())) {
                            continue;
                        }
                        // Outside special bind types, a device is kept only when its type and
                        // subtype ids both equal the chosen product's.
                        if (!isMatchingDevice(result)) {
                            continue;
                        }
                        // The device is stored before the product id check, so a device with id 0
                        // is still listed but its bound state is never checked.
                        deviceMap.put(result.getDeviceMacAddr(), result);

                        int pid = result.getProductId();
                        if (pid == 0) {
                            continue;
                        }
                        // Asynchronous check of whether the device is already bound; on success it
                        // returns the MAC, which is used as the deviceMap key to mark that entry
                        // bound and re-sort and refresh the list.
                        BindLogicManager.getInstance().getBindStateManager().checkIsBind(pid, result.getDeviceMacAddr(),
                                new Action1<String>() {
                                    @Override
                                    public void call(String bean) {
                                        // This local variable hides the productBean field inside
                                        // the callback.
                                        DeviceProductBean productBean = deviceMap.get(bean);
                                        if (productBean != null) {
                                            productBean.setIsBind(true);
                                            deviceList.clear();
                                            deviceList.addAll(deviceMap.values());
                                            //设备排序
                                            Collections.sort(deviceList);
                                            deviceAdapter.setListAll(deviceList);
                                            deviceAdapter.notifyDataSetChanged();
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                        System.err.println("uu #######isBind.Throwable " + throwable.getMessage());
                                    }
                                });
                    }
                    // The list is rebuilt from every device seen so far, not just this batch. When
                    // it is still empty the method returns before hideScanningView, so the
                    // scanning view stays up.
                    deviceList.clear();
                    deviceList.addAll(deviceMap.values());
                    if (deviceList.isEmpty()) {
                        return;
                    }
                    Collections.sort(deviceList);
                    deviceAdapter.setListAll(deviceList);
                    showDeviceList();
                    // The scan data manager receives the raw batch, including entries skipped
                    // above.
                    BindLogicManager.getInstance().getScanDataManager().onDevicesFound(list);
                } else {
                    System.err.println("uu ########### 不展示扫描列表 " + productBean.getModuleId());
                    hideDeviceList();

                    // Binds resDatas[0] right away; bindDevices sets isSelected, so later batches
                    // are dropped.
                    bindDevices(list);
                }
                hideScanningView();
            }
        }
    };


    /**
     * Receives bind outcomes from the bind handler and moves the screen to the success or failure
     * state.
     */
    private BindCallback bindCallback = new BindCallback() {
        @Override
        public void onBindSuccess(DeviceBean deviceBean) {
            Logc.print("############### 绑定成功");

            hideScanningView();
            hideDeviceList();

            // The success view is posted to the main looper with a 1 s delay, so the last step
            // stays visible first.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stepLayout.setVisibility(View.GONE);
                    playBindSuccessAnimation(deviceBean);
                }
            }, 1000);

        }

        @Override
        public void onBindProgress(int progress) {
            if (bindingDialog != null && bindingDialog.isShowing()) {
                // The percent sign is passed as a format argument rather than written into the
                // resource string; for example, progress 40 fills the two placeholders with 40 and
                // "%".
                String desc = String.format(getResources().getString(R.string.bind_bindding_text), progress, "%");
                bindingDialog.setMessage(desc);
            }
        }

        // Dismisses the loading dialog, stops the bind and marks the timeline failed, then after
        // 500 ms opens DeviceBindFailedActivity with the product and Wi-Fi beans and closes this
        // screen.
        @Override
        public void onBindFailed(String desc) {
            hideScanningView();
            hideDeviceList();
            if (bindingDialog != null) {
                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uuonBindFailed 关闭loading " + desc + "\r\n " + BindLogRecorder.getInstance().getRecord());
                bindingDialog.dismissLoading();
            }
            if (productBean != null) {
                System.err.println("##clife.uu## " + productBean.toLog());
            }
            //绑定结束
            BindLogicManager.getInstance().getBindHandler().stopBind();

            if (timeline != null) {
                timeline.markFailed();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    // The product's BLE bean is cleared before the product is serialized into the
                    // bundle for the failure screen.
                    productBean.setBleBean(null);
                    bundle.putSerializable("DeviceProductBean", productBean);
                    bundle.putSerializable("SSidInfoBean", ssidInfo);

                    //跳转失败页面
                    jumpToTarget(DeviceBindFailedActivity.class, bundle);
                    closeActivity();
                }
            }, 500);


        }

        @Override
        public void onBindStep(int step, String desc) {
            if (timeline != null) {
                // Steps 2, 3 and 4 map to the indicator's first, second and third steps; any other
                // step value leaves it unchanged.
                if (step == 2) {
                    timeline.showStepOne();
                } else if (step == 3) {
                    timeline.showStepTwo();
                } else if (step == 4) {
                    timeline.showStepThree();
                }
            }
        }
    };

    /**
     * Back presses on the loading dialog do not close it; they ask through showBindOverDialog
     * whether to end binding.
     */
    private void initBindingDialog() {
        bindingDialog = new LoadingDialog(this);
        bindingDialog.setCallback(new LoadingDialog.Callback() {
            @Override
            public void onKeyBack() {
                showBindOverDialog();
            }
        });
    }

    /**
     * 弹出绑定结束对话框
     */
    private void showBindOverDialog() {
        // Cancel resets the loading dialog's back-press count so counting starts again. Confirm
        // stops the bind; QRCODE mode and non-special types close the screen, while special types
        // restore the scanning title and rescan.
        showTitleDialog(getResources().getString(R.string.bind_bindding_over),
                getResources().getString(R.string.bind_over_bind),
                getResources().getString(R.string.bind_cancel),
                new DialogCallbacks.DialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        bindingDialog.setBackPressCount(0);
                    }

                    @Override
                    public void onConfirmClick(String... connectText) {
                        bindingDialog.dismissLoading();
                        //绑定结束
                        BindLogicManager.getInstance().getBindHandler().stopBind();
                        if (productBean.getBindMode() == BindMode.QRCODE) {
                            closeActivity();
                        } else {
                            if (isSpecialBindType()) {
                                setTopBarTitle(getResources().getString(R.string.bind_top_sanning));
                                restartScan();
                            } else {

                                closeActivity();
                            }
                        }
                    }
                });
    }

    /**
     * 启动绑定
     */
    private void startBind() {
        // Does nothing without a product. An auto-bind product skips scanning and goes to
        // bindDevices, so the scan timestamps are not reset on that path.
        if (productBean != null) {
            if (productBean.isAutoBind()) {
                hideDeviceList();
                //直接绑定
                bindDevices(productBean);
                return;
            }
            bindStartTime = 0;
            bindEndTime = 0;
            scanStartTime = 0;
            scanEndTime = 0;
            // Only the scan start is stamped; bindDevices logs the time from here until a device
            // is chosen.
            scanStartTime = System.currentTimeMillis();
            if (productBean.getBindMode() == BindMode.NORMAL) {
                BindLogicManager.getInstance().getBindHandler().startScan(this, productBean, ssidInfo);
            } else if (productBean.getBindMode() == BindMode.QRCODE) {
                showBindingState();
                // In QRCODE mode the binding view appears at once. Module id 1 uses a module bind,
                // direct bind types use a type bind, and every other product gets module id 16 and
                // a scan, whose results onScanResult matches against the scanned MAC.
                if (productBean.getModuleId() == 1) {
                    BindLogicManager.getInstance().getBindHandler().startModuleBind(productBean);
                } else if (BindTypeUtils.isDirectBind(productBean.getBindType())) {
                    BindLogicManager.getInstance().getBindHandler().startTypeBind(productBean);
                } else {
                    productBean.setModuleId(16);
                    BindLogicManager.getInstance().getBindHandler().startScan(this, productBean, ssidInfo);
                }
            } else if (productBean.getBindMode() == BindMode.BLE) {
                // BLE mode sets the same module id as the QRCODE fallback before scanning.
                productBean.setModuleId(16);

                BindLogicManager.getInstance().getBindHandler().startScan(this, productBean, ssidInfo);
            }

        }
    }

    /**
     * The selection flag and both collections must be cleared before startBind. Otherwise
     * onScanResult would drop every new batch, and deviceMap would treat devices already seen as
     * duplicates.
     */
    private void restartScan() {
        isSelected = false;
        deviceMap.clear();
        deviceList.clear();
        deviceAdapter.clear();
        resetToScanning();
        startBind();
    }

    /**
     * Clears the list, releases the adapter and progress bar, and releases the logic manager's
     * state; the wake lock is released last.
     */
    @Override
    protected void onDestroy() {
        deviceMap.clear();
        deviceList.clear();
        deviceAdapter.clear();
        deviceAdapter.release();
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        BindLogicManager.getInstance().release();
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    /**
     * 展示绑定成功后的提示内容
     */
    private boolean showBindTip() {
        BindSuccessDialog dialog = new BindSuccessDialog(this);
        dialog.showSuccess();
        return true;
    }

    /**
     * 弹出绑定成功对话框
     */
    private void showBindSuccessDialog(final DeviceBean bean) {
        if (bindingDialog != null) {
            bindingDialog.dismissLoading();
        }
        final CommonSaveDialog saveDialog = new CommonSaveDialog(this);
        saveDialog.setContentView(R.layout.bind_binding_sucess);

        saveDialog.setCanceledOnTouchOutside(false);
        saveDialog.show();
        if (showBindTip()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishBindFlow(bean, saveDialog);
                }
            }, 1000);
        }
    }

    /**
     * Reports the bound device to the flow manager with the value 2, finishes the Wi-Fi input and
     * device type screens, closes this one and dismisses the dialog.
     */
    void finishBindFlow(DeviceBean bean, CommonSaveDialog dialog) {
        BindFlowManager.getInstance().onBindSuccess(bean, 2);
        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
        closeActivity();
        dialog.dismiss();
    }

    /**
     * Title-only dialog with confirm and cancel labels; touching outside does not close it, so the
     * user must choose one.
     */
    private void showTitleDialog(String title, String contentOne, String contentTwo,
                                 final DialogCallbacks.DialogClickListener listener) {

        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitleText(title);
        dialog.setConfirmText(contentOne);
        dialog.setCancelText(contentTwo);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogCallback(listener);
        dialog.show();
    }

    /**
     * Back closes the dialog, the Wi-Fi input screen and this screen without calling the listener.
     * The listener passed in is returned so the caller can share it.
     */
    private DialogCallbacks.DialogClickListener showTitleMessageDialog(String title, String message, String contentOne, String contentTwo, final DialogCallbacks.DialogClickListener listener) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmText(contentOne);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(contentTwo);
        dialog.setDialogCallback(listener);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    closeActivity();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        return listener;
    }

    /**
     * Same as showTitleMessageDialog but with the cancel button hidden, so confirm and back are
     * the only ways out.
     */
    private DialogCallbacks.DialogClickListener showTitleMessageDialogWithoutCancel(String title, String message, String contentOne, final DialogCallbacks.DialogClickListener listener) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setConfirmText(contentOne);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelVisibility(View.GONE);
        dialog.setDialogCallback(listener);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    closeActivity();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        return listener;
    }


    /**
     * Binds only the first element. isSelected is set even when the array is empty, so an empty
     * call still blocks selection until restartScan. Exceptions from showing the binding view or
     * starting the bind appear as a tip.
     */
    public void bindDevices(DeviceProductBean... resDatas) {
        if (isSelected) {
            return;
        }
        isSelected = true;
        int size = resDatas.length;
        if (size > 0) {
            DeviceProductBean deviceInfo = resDatas[0];
            try {
                showBindingState();

                // For example, a scan stamped at 1000 ms and a device chosen at 4500 ms logs 3500
                // ms.
                scanEndTime = System.currentTimeMillis();
                Logc.i("==uutime 从扫描到开始绑定耗时：" + (scanEndTime - scanStartTime) + " 毫秒");
                scanStartTime = 0;
                scanEndTime = 0;

                // Read by playBindSuccessAnimation to log the bind duration.
                bindStartTime = System.currentTimeMillis();
                BindLogicManager.getInstance().getBindHandler().bindDevice(deviceInfo);
            } catch (Exception e) {
                tips(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades the ripple from full to 10% opacity over 1 s, shows the success layout, and 1 s later
     * finishes the earlier bind screens and this one.
     */
    private void playBindSuccessAnimation(final DeviceBean bean) {

        bindEndTime = System.currentTimeMillis();
        Logc.i("==uutime 从开始绑定到绑定成功耗时：" + (bindEndTime - bindStartTime) + " 毫秒");
        bindStartTime = 0;
        bindEndTime = 0;

        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.10f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rippleBackground.getVisibility() == View.VISIBLE) {
                    rippleBackground.setVisibility(View.GONE);
                    stepLayout.setVisibility(View.GONE);
                }
                //显示成功view
                successLayout.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
                        ActivityManager.getInstance().finishActivity(DeviceTypeInCategoryActivity.class);
                        closeActivity();
                        alphaAnimation.setAnimationListener(null);
                        // Every registered module callback gets a chance to take over the success.
                        // The first one whose interceptBindSuccess returns true reports later
                        // through onResult; if none is registered or none intercepts, the success
                        // is reported here directly.
                        final List<ModuleBindCallback> callbacks =
                                ServiceLocator.getAll(ModuleBindCallback.class);
                        if (callbacks == null || callbacks.isEmpty()) {
                            BindFlowManager.getInstance().onBindSuccess(bean, 2);
                            return;
                        }
                        for (ModuleBindCallback callback : callbacks) {
                            if (callback == null) {
                                continue;
                            }
                            if (callback.interceptBindSuccess(productBean.getModuleId(), DeviceScanActivity.this, new ModuleResultListener() {
                                @Override
                                public void onResult(String result) {
                                    BindFlowManager.getInstance().onBindSuccess(bean, 2);
                                }
                            })) {
                                return;
                            }
                        }
                        BindFlowManager.getInstance().onBindSuccess(bean, 2);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The ripple animation is stopped before the fade so the two do not run together.
        rippleBackground.stopRippleAnimation();
        rippleBackground.startAnimation(alphaAnimation);
    }


    /**
     * Builds a vertical, non-refreshable list backed by deviceList; a click marks the row and
     * binds its device.
     */
    private void initDeviceList() {
        deviceRecycler = (XRecyclerView) findViewById(R.id.scan_recyclerview);
        scanningView = findViewById(R.id.ll_bind_scanning);
        if (scanningView != null) {
            progressBar = (BindProgressBar) scanningView.findViewById(R.id.bar_scanning);
        }
        updateProgress(0);
        deviceRecycler.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceRecycler.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceScanAdapter(this, R.layout.bind_device_scan_item);
        deviceAdapter.setListAll(deviceList);
        deviceRecycler.setAdapter(deviceAdapter);

        deviceAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                deviceAdapter.setSelectedPosition(position);
                deviceAdapter.notifyDataSetChanged();

                if (data != null) {
                    if (data instanceof DeviceProductBean) {

                        // The device is read from deviceList by position rather than from data, so
                        // this relies on the adapter showing deviceList in the same order.
                        DeviceProductBean deviceProductBean = deviceList.get(position);
                        String productName = deviceProductBean.getProductName();
                        String appName = LanguageManager.getInstance().translateName(productName);
                        if (TextUtils.isEmpty(appName)) {
                            appName = productName;
                        }
                        // The chosen device's translated name and code are copied onto the
                        // screen's product so that showBindingState captions the chosen device.
                        productBean.setProductName(appName);
                        productBean.setProductCode(deviceProductBean.getProductCode());
                        // Click selection does not check isSelected, but setting it stops later
                        // scan batches from starting a second bind.
                        isSelected=true;
                        selectDevice(deviceProductBean);
                    }
                }
            }
        });

    }

    private void selectDevice(DeviceProductBean bean) {
        if (bean == null) {
            return;
        }
        // BLE devices (merge comm 1 or BLE mode) whose bind type the BLE module supports get their
        // product id reset and looked up by MAC before binding; one with an empty MAC is not
        // bound. All other devices bind directly.
        int comm = bean.getMergeComm();
        BindMode mode = bean.getBindMode();
        if (comm == 1 || mode == BindMode.BLE) {//蓝牙通讯设备
            if (BleModuleManager.isSupported(bean.getBindType())) {
                bean.setProductId(0);
                if (!TextUtils.isEmpty(bean.getDeviceMacAddr())) {
                    fetchProductId(bean);
                }
                return;
            }
        }

        bindDevice(bean);
    }

    private void fetchProductId(final DeviceProductBean product) {
        BindApiManager.getInstance()
                .getProductIdByMac(product.getDeviceMacAddr())
                .subscribe(new Action1<ApiResult<Map>>() {
                               @Override
                               public void call(ApiResult<Map> mapApiResult) {
                                   // The response maps MAC to a number that arrives as a Double
                                   // and is truncated to int; for example, 1234.0 becomes product
                                   // id 1234.
                                   double d = (Double) mapApiResult.getData().get(product.getDeviceMacAddr());
                                   int pid = (int) d;
                                   product.setProductId(pid);
                                   bindDevice(product);
                               }
                           }
                        ,
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // When the lookup fails, binding still goes ahead with product id
                                // 0.
                                bindDevice(product);
                            }
                        });
    }

    /**
     * Unlike bindDevices, this neither checks nor sets isSelected and logs no timing; failures
     * appear as a tip.
     */
    private void bindDevice(DeviceProductBean bean) {
        if (bean != null) {
            try {
                //绑定
                showBindingState();

                BindLogicManager.getInstance().getBindHandler().bindDevice(bean);
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
            }
        }
    }

    /**
     * Special bind types accept any device. Otherwise both the type and subtype ids must equal the
     * chosen product's, and a null on either side rejects the device.
     */
    private boolean isMatchingDevice(DeviceProductBean bean) {
        if (isSpecialBindType()) {
            return true;
        }
        if (bean == null || productBean == null) {
            return false;
        }
        return bean.getDeviceTypeId() == productBean.getDeviceTypeId() && bean.getDeviceSubtypeId() == productBean.getDeviceSubtypeId();
    }

    private void jumpToChooseWifi() {
        // Opens Wi-Fi selection only when the flow manager's current type is 3, with the BLE bean
        // cleared from the product.
        int type = BindFlowManager.getInstance().getCurrentType();
        if (type == 3) {
            Bundle bundle = new Bundle();
            productBean.setBleBean(null);
            bundle.putSerializable("DeviceProductBean", productBean);
            jumpToTarget(BindChooseWiFiActivity.class, bundle);
        }
    }

    private void setApConnectListener() {
        // The callback is registered only when auto-connect to the device AP is on;
        // removeApConnectListener checks the same flag.
        if (!ApConnectHelper.getInstance().isAutoConnectAp()) {
            return;
        }

        BindLogicManager.getInstance().getBindHandler().setApConnectCallback(new ApConnectCallback(0, 0) {

            @Override
            public boolean onConnDeviceApTimeout(Context context, String apName) {
                // The dialog is built on the UI thread, and returning true signals that the
                // timeout was handled here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, AP "Dev_01" with password "1234" gives the connect prompt
                        // followed by Dev_01, a comma, and the password prompt followed by 1234;
                        // without a password only the first part is shown.
                        String content = getResources().getString(R.string.bind_please_conn_ap)+ apName;
                        DeviceProductBean bean = BindLogicManager.getInstance().getBindHandler().getCurrentDevice();
                        if (bean != null && !TextUtils.isEmpty(bean.getApPassword())) {
                            content += "," + getResources().getString(R.string.bind_please_conn_ap_pass) + bean.getApPassword();
                        }
                        Logc.print("==onConnDeviceApTimeout:" + content);
                        showTitleMessageDialogWithoutCancel(getResources().getString(R.string.bind_reminder),
                                content,
                                getResources().getString(R.string.bind_togo_conn_ap),
                                new DialogCallbacks.DialogClickListener() {
                                    @Override
                                    public void onCancelClick() {
                                    }

                                    @Override
                                    public void onConfirmClick(String... connectText) {
                                        ApConnectHelper.getInstance().gotoConnectAp(DeviceScanActivity.this);
                                    }
                                });
                    }
                });

                return true;
            }

            @Override
            public void onApConnectStart(Context context) {
            }

            @Override
            public void onReturnToApp(Context context) {
                // Shown when the user returns to the app, prompting them to go to the main app.
                tips(getResources().getString(R.string.bind_please_jump_mainapp));
            }

            @Override
            public void onApConnected(Context context) {
            }
        });
    }

    private void removeApConnectListener() {
        if (!ApConnectHelper.getInstance().isAutoConnectAp()) {
            return;
        }

        // The cast tells the compiler which setApConnectCallback overload to call with null.
        BindLogicManager.getInstance().getBindHandler().setApConnectCallback((ApConnectCallback) null);
    }
}
