/*
 * Collects the router SSID and password for a device bind and passes them to the next step.
 * initView reads the product bean and decides whether the Wi-Fi form is shown: it is hidden for
 * BLE-type binds, for bind type 2, or when the matching DeviceInterceptor says so. It also loads a
 * guide page and fills the fields from the router manager. onStartBind checks Bluetooth, location
 * permission and location services as the bind type requires. submitWifiConfig then saves the
 * router directly or through the interceptor, and saveRouterAndBind opens the scan screen or hands
 * off to the flow's config callback.
 */
package com.calsalio.bind.ui.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.BindLogicManager;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleHelper;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiSsidUtils;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.BindModeUtils;
import com.calsalio.bind.logic.utils.WifiUtils;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.lifecycle.ActivityLifecycleHelper;
import com.calsalio.bind.ui.widget.edittext.HidePwdEditText;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ServiceLocator;
import com.calsalio.module.api.interceptor.DeviceInterceptor;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.DialogCallbacks;

import java.util.List;

import rx.functions.Action1;

/**
 * 输入WIFI,用于绑定的页面
 */
public class DeviceInputWiFiActivity extends BaseBindActivity {

    private Button nextButton;
    private TextView ssidView;
    private HidePwdEditText passwordView;
    private CheckBox rememberCheckBox;
    private View wifiInputLayout;
    private CommonDialog dialog;
    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult matches it to report a
     * refusal.
     */
    private final int bleRequestCode = 190;
    /**
     * Request code for the location settings screen; onActivityResult re-checks the location state
     * when that screen returns.
     */
    private int locationRequestCode = 3;

    private WebView webView;
    private WebSettings webSettings;
    /**
     * Interceptor whose guide args carry this product's module id. It is null when none is
     * registered; then the form stays as configured and bindWithGuide saves without interception.
     */
    private DeviceInterceptor guideInterceptor = null;

    @Override
    public int getLayoutId() {
        return R.layout.device_input_ssid_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarTitle(getResources().getString(R.string.bind_type_top_name));
        // 获取参数，配网参数，扫描结果返回的信息
        Bundle bundle = getIntent().getExtras();
        // Reads the product bean under the same key the scan and failure screens use; many methods
        // below dereference productBean.
        productBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        initWebView();
        String name = Thread.currentThread().getName();

        // 控件初始化
        ssidView = (TextView) findViewById(R.id.ssid);
        passwordView = (HidePwdEditText) findViewById(R.id.pass);
        rememberCheckBox = (CheckBox) findViewById(R.id.remeber);
        wifiInputLayout = findViewById(R.id.bind_wifi_main);
        nextButton = (Button) findViewById(R.id.bind_next);
        nextButton.setEnabled(true);


        if (productBean != null) {
            // Chosen once here; the form visibility check and bindWithGuide reuse it instead of
            // searching again.
            guideInterceptor = findGuideInterceptor(productBean.getModuleId());
        }

        //如果这个模式是蓝牙模块，不需要输入路由器信息
        try {
            // Any exception in this block, including one from a null productBean, is caught below
            // and shown as a tip with its message.
            boolean b = BleModuleManager.isBleBindType(productBean.getBindType());
            // BLE bind types and bind type 2 need no router credentials. The form is hidden, and
            // checkBindEnvironment checks the environment for that type instead.
            if (b || productBean.getBindType() == 2) {
                wifiInputLayout.setVisibility(View.GONE);
                nextButton.setEnabled(true);
                //不需要Wifi
                BindModeUtils.checkBindEnvironment(this, productBean.getBindType());
            } else {
                //密码输入监听
                passwordView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    // Each check below overwrites the previous setEnabled. The final state comes
                    // from the length rule and then the Wi-Fi check. For example, 3 characters
                    // disable the button, 0 or 8 and more enable it, and a missing Wi-Fi
                    // connection disables it regardless.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //判断输入的东西有没有中文
                        if (WifiUtils.containsChinese(s.toString())) {
                            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                            nextButton.setEnabled(false);
                        } else {
                            nextButton.setEnabled(true);
                        }

                        //设置注册按钮
                        if (s == null || s.length() < 8 && s.length() != 0) {
                            nextButton.setEnabled(false);
                        } else {
                            nextButton.setEnabled(true);
                        }

                        //判断wifi是否打开
                        if (!WifiUtils.isWifiConnected(DeviceInputWiFiActivity.this)) {
                            nextButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                //设置不能输入中文
                passwordView.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Logc.i("-start-" + start + "-end-" + end + "-dstart-" + dstart + "-dend-" + dend);
                        // Rejects the whole inserted chunk rather than only the offending
                        // characters: returning an empty string drops the chunk, and returning
                        // source keeps it unchanged.
                        if (WifiUtils.containsChinese(source.toString())) {
                            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                            return "";
                        }
                        return source;
                    }
                }});
            }
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }

        //是否需要输入路由器信息
        if (guideInterceptor != null) {
            DevGuideArgsBean guideArgsBean = guideInterceptor.getGuideArgs();
            // The interceptor can hide the form even for Wi-Fi binds; a null guide args bean keeps
            // the form visible.
            if (guideArgsBean != null && !guideArgsBean.isNeedWiFiInputView()) {
                wifiInputLayout.setVisibility(View.GONE);
                nextButton.setEnabled(true);
            }
        }


        //绑定界面的说明
        BindLogicManager.getInstance().getGuideManager().loadGuideUrl(new Action1<String>() {
            @Override
            public void call(String url) {
                // Empty URLs are ignored and the page stays blank; the null check covers a
                // callback that arrives after onDestroy.
                if (!TextUtils.isEmpty(url) && webView != null) {
                    webView.loadUrl(url);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }, productBean);


        //获取当前WiFi的ssid等信息
        BindLogicManager.getInstance().getRouterManager().loadSsidInfo(this, new Action1<SSidInfoBean>() {
            @Override
            public void call(SSidInfoBean iSSidInfo) {
                if (iSSidInfo != null) {
                    // A null SSID or password becomes an empty string, so the fields never show
                    // null.
                    ssidView.setText(iSSidInfo.getSsid() == null ? "" : iSSidInfo.getSsid());
                    passwordView.setText(iSSidInfo.getPass() == null ? "" : iSSidInfo.getPass());
                    // Dismisses a tips dialog shown by updateNextButtonState once router info
                    // arrives. dialog is still null if this fires before the end of initView.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                //获取失败的时候，清空输入
                if (!TextUtils.isEmpty(ssidView.getText())) {
                    ssidView.setText("");
                    passwordView.setText("");
                    updateNextButtonState();
                }
            }
        });

        // Created last, so showTipsDialog normally reuses it; showTipsDialog also creates one
        // itself if it is still null.
        dialog = new CommonDialog(this);
    }

    /**
     * 更新按钮的状态
     */
    private void updateNextButtonState() {
        //特殊绑定模式直接允许下一步
        if (isSpecialBindType()) {
            nextButton.setEnabled(true);
        } else {
            // Order matters. A missing Wi-Fi connection is reported first, then being connected to
            // the device's own access point for AP modules. Only when both pass is an empty
            // password checked. That last branch only disables the button and never enables it.
            if (!WifiUtils.isWifiConnected(this)) {
                nextButton.setEnabled(false);
                showTipsDialog(getResources().getString(R.string.bind_wifi_tips),
                        getResources().getString(R.string.bind_wifi_check_wifi),
                        getResources().getString(R.string.bind_wifi_oh_yes),
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onConfirmClick(String... arg) {
                                openWifiSettings();
                            }
                        });
            } else if ((isApModule() || ApModuleHelper.isApModuleId(productBean.getModuleId())) && isConnectedToDeviceAp()) {
                nextButton.setEnabled(false);
                showTipsDialog(getResources().getString(R.string.bind_wifi_tips),
                        getResources().getString(R.string.bind_wifi_check_wifi_not_ap),
                        getResources().getString(R.string.bind_wifi_oh_yes),
                        new DialogCallbacks.DialogClickListener() {
                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onConfirmClick(String... arg) {
                                openWifiSettings();
                            }
                        });

            } else {
                if (passwordView != null && TextUtils.isEmpty(passwordView.getText().toString())) {
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * 是否链接上AP模式的设备
     *
     * @return
     */
    private boolean isConnectedToDeviceAp() {
        // Substring match: with a broadcast name of ABC, a current SSID of ABC_12 counts as the
        // device's access point. A null SSID or a null product returns false.
        String wifiName = WifiSsidUtils.getCurrentSsid(this);
        if (wifiName != null && productBean != null) {
            if (wifiName.contains(productBean.getRadioCastName())) {
                return true;
            }
        }
        return false;
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings = webView.getSettings();
        //设置客户端解码格式
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //解决 有的网页不适配屏幕宽度
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 开启 AppCache 功能
        webSettings.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(0);
        }
    }

    /**
     * 点击进行下一步操作
     *
     * @param view
     */
    public void onStartBind(View view) {
        try {

            // The event is tracked before any checks, so it is recorded even when a check stops
            // the bind.
            ActivityLifecycleHelper.trackEvent(this, "AddDevice_InputWifiNext");
            //如果不是特殊模式并且不是蓝牙模块，需要去检查定位打开情况
            if (!isSpecialBindType() && !isBleModule()) {
                checkLocationThenBind();
            } else {//否则去判断蓝牙的情况
                //判断蓝牙是否打开
                if (!isBleAvailable()) {
                    // Returns without binding. The enable result reaches onActivityResult, which
                    // only logs it or shows a tip, so the user must tap next again.
                    enableBluetooth();
                    return;
                } else {
                    requestLocationPermission();
                }
            }
        } catch (Exception e) {
            // Also catches the exception isBleAvailable throws when BLE is unsupported, showing
            // its message as a tip.
            e.printStackTrace();
            tips(e.getMessage());
        }
    }

    /**
     * 判断蓝牙是否可用
     *
     * @return
     */
    public boolean isBleAvailable() throws Exception {
        //判断BLE模块是否支持
        if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
            // Thrown rather than returned so onStartBind can show the message; a false return
            // means only that Bluetooth is switched off.
            throw new Exception("本机没有找到蓝牙硬件或驱动");//初始化ble引擎失败
        }
        //第二步：检查是否打开蓝牙模块
        if (!BleUtil.isBleEnable(AppDelegate.getAppContext())) {
            return false;
        }
        return true;
    }

    /**
     * M或者以上系统需要动态申请定位权限
     */
    private void requestLocationPermission() {
        // Below API 23 location permission is granted at install, so location services are checked
        // right away.
        if (Build.VERSION.SDK_INT >= 23) {
            // The subscriber receives the request's Boolean result for the two location
            // permissions and forwards it to onLocationPermissionResult.
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            onLocationPermissionResult(aBoolean);
                        }
                    });
        } else {
            checkLocationThenBind();
        }
    }

    /**
     * 定位申请的结果
     *
     * @param aBoolean
     */
    void onLocationPermissionResult(Boolean aBoolean) {
        // On denial only a tip is shown and the bind does not continue.
        if (aBoolean) {
            Logc.debug("@@@@@@@@@@@@@定位权限:申请成功");
            checkLocationThenBind();
        } else {
            Logc.debug("@@@@@@@@@@@@@定位权限:申请失败");
            tips(getResources().getString(R.string.bind_loc_permission_faild));
        }
    }

    /**
     * 处理打开蓝牙和打开定位的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Enabling Bluetooth is only logged or reported here; it does not resume the bind.
        if (bleRequestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Logc.debug("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                tips(getResources().getString(R.string.bind_open_ble_faild));
            }
        }

        //定位打开结果的回调
        if (locationRequestCode == requestCode) {
            // The return from location settings is judged by the current location state rather
            // than by resultCode.
            if (BleUtil.isLocationOff(this)) {
                tips(getResources().getString(R.string.bind_open_loc_faild));
            } else {
                Logc.debug("============ 打开定位成功");
            }
        }
    }

    /**
     * 提交WiFi信息（或者其他云密钥 等数据）成功，则跳转到扫描界面
     */
    private void submitWifiConfig() {
        //密码
        String pass = passwordView.getText().toString();
        //WiFi名称
        String ssid = ssidView.getText().toString();

        //密码包含中文
        if (WifiUtils.containsChinese(pass)) {
            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
            return;
        }

        //设置二维码的绑定
        if (!TextUtils.isEmpty(productBean.getQrCode())) {
            saveRouterAndBind(pass);
        } else {
            bindWithGuide(productBean.getModuleId(), ssid, pass);
        }
    }

    /**
     * 保存路由器（Wifi）信息，交给对接的回调处理，否则跳转到扫描界面
     *
     * @param password
     */
    private void saveRouterAndBind(String password) {
        //记住wifi
        boolean isReMemPwd = rememberCheckBox.isChecked();
        //保存路由器信息
        SSidInfoBean ssidInfo = BindLogicManager.getInstance().getRouterManager().saveRouter(password, isReMemPwd);

        //页面跳转到扫描界面
        Bundle bundle = new Bundle();
        bundle.putSerializable("SSidInfoBean", ssidInfo);
        bundle.putSerializable("DeviceProductBean", productBean);
        // The router manager is released before leaving this screen; onDestroy releases it again.
        BindLogicManager.getInstance().getRouterManager().release();

        //如果对接的界面返回成功，则和扫描配网界面无关
        if (BindFlowManager.getInstance().getConfigCallback() != null) {
            productBean.setRouter(ssidInfo);
            //调用结束后close
            if (BindFlowManager.getInstance().getConfigCallback().test(productBean)) {
                this.finish();
                return;
            }
        }
        jumpToTarget(DeviceScanActivity.class, bundle);
    }

    /**
     * 交给配网拦截器处理，没有拦截器或者拦截器不处理时直接保存并继续
     *
     * @param moduleId
     * @param ssid
     * @param password
     */
    private void bindWithGuide(int moduleId, final String ssid, final String password) {
        // Holds intercept's return value. True means the interceptor takes over and saving happens
        // only through its callback; false means the router is saved right away below.
        boolean sucess = false;

        //如果配网拦截器不为空，则进行拦截处理（拦截动作可以获取到DeviceConfig bean）
        if (guideInterceptor != null) {
            sucess = guideInterceptor.intercept(
                    new WiFiInputParamBean(moduleId, this, ssid, password),
                    new InterceptorCallback() {
                        @Override
                        public void onIntercept(Object paramBean) {
                            //当拦截成功的时候，需要把拦截返回的数据存到产品信息中
                            productBean.setObject(paramBean);
                            saveRouterAndBind(password);
                        }
                    }
            );
        }

        //拦截器没有处理的时候直接保存
        if (!sucess) {
            saveRouterAndBind(password);
        }
    }

    /**
     * 检测定位打开情况
     */
    private void checkLocationThenBind() {
        // With location services off, the user is sent to settings and the bind stops here; the
        // return is handled in onActivityResult.
        if (BleUtil.isLocationOff(this)) {
            tips(getResources().getString(R.string.bind_wifi_turn_on_gps));
            openLocationSettings();
        } else {
            submitWifiConfig();
        }
    }

    /**
     * 打开蓝牙
     */
    private void enableBluetooth() {
        String modeId = SystemInfoUtils.getModelName();
        // One device model, matched case-insensitively, is switched on directly without the system
        // prompt, so no onActivityResult follows for it.
        if (modeId.equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, bleRequestCode);
        }
    }

    /**
     * 打开系统设置
     */
    private void openWifiSettings() {
        ActivityLifecycleHelper.trackEvent(this, "AddDevice_ChangeWifi");
        Intent intent;
        // API levels above 10 open the general settings screen; older ones open wireless settings.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        startActivity(intent);
    }

    /**
     * 跳到系统设置
     *
     * @param v
     */
    public void onWiFiSetting(View v) {
        openWifiSettings();
    }

    /**
     * 显示消息框
     *
     * @param title
     * @param message
     */
    private void showTipsDialog(String title, String message, String sureName, DialogCallbacks.DialogClickListener listener) {
        // A single dialog is reused: an open one is dismissed and reconfigured rather than
        // stacked.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            dialog = new CommonDialog(DeviceInputWiFiActivity.this);
        }
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setConfirmText(sureName);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setTitleGravity(Gravity.CENTER);
        // Outside touches cannot dismiss it, so the user must choose confirm or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(getString(R.string.bind_cancel));
        dialog.setOnDialogClickListener(listener);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Releases the router manager even if saveRouterAndBind already did.
        BindLogicManager.getInstance().getRouterManager().release();
    }

    public void openLocationSettings() {
        Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivityForResult(locationIntent, locationRequestCode);
    }

    /**
     * Lets other code fill the password and start the same flow as tapping next; onStartBind does
     * not read its view argument. Does nothing before initView sets passwordView.
     */
    public void fillPasswordAndBind(String pass) {
        if (passwordView != null) {
            passwordView.setText(pass);
            onStartBind(null);
        }
    }

    private DeviceInterceptor findGuideInterceptor(int modeId) {
        // Returns the first registered interceptor whose guide args carry this module id, or null
        // when none match or none are registered.
        List<DeviceInterceptor> all = ServiceLocator.getAll(DeviceInterceptor.class);
        if (all != null && !all.isEmpty()) {
            for (DeviceInterceptor interceptor : all) {
                DevGuideArgsBean guideArgsBean = interceptor.getGuideArgs();
                if (guideArgsBean != null && guideArgsBean.getModuleId() == modeId) {
                    return interceptor;
                }
            }
        }
        return null;
    }

    /**
     * Progress and title callbacks have empty bodies, so neither has any effect while this client
     * is set.
     */
    private class SilentWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }
}
