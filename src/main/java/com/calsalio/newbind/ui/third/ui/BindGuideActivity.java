/*
 * Runs the guide step of a device bind. It loads a guide page into a WebView, asks for the Wi-Fi
 * password through a WifiInputDialog pre-filled from saved SSID info, and checks that the phone is
 * on a usable Wi-Fi network. initView reads the DeviceProductBean from the intent, prepares auto
 * bind types, starts the guide-URL and SSID-info requests and builds the dialogs. onResume
 * re-shows the password dialog or runs checkEnvironment. The next button follows the remember
 * checkbox, and onStartBind passes the current SSID, BSSID and wifiPassword to BindingActivity.
 */
package com.calsalio.newbind.ui.third.ui;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calsalio.bind.logic.BindManager;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleUtil;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.BindTypeHelper;
import com.calsalio.bind.logic.utils.WifiUtils;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.view.widget.WifiInputDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import rx.functions.Action1;

public class BindGuideActivity extends NewBindBaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    private WifiInputDialog wifiDialog; // wifi 输入框
    /**
     * Empty until the dialog's confirm stores a non-null password. onStartBind sends this value.
     */
    private String wifiPassword = "";
    private CheckBox rememberCheckBox;
    private Button nextButton;
    /**
     * Single CommonDialog reused by showDialog for every environment warning. onSsidInfo dismisses
     * it once SSID info arrives.
     */
    private CommonDialog dialog;
    private final int waitTimeout = 190;
    private int retryCount = 3;//重试次数

    @Override
    public int getLayoutId() {
        return R.layout.bind_guide_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initView. This means the enable set there for auto bind types is overridden
        // whenever the checkbox is unchecked.
        if (rememberCheckBox.isChecked()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }

        // Registered again on each resume. The setter replaces the earlier listener, so only one
        // is active.
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        // With Wi-Fi connected, the password dialog comes back after onPause dismissed it. Without
        // Wi-Fi, checkEnvironment shows the connect warning instead.
        if (WifiUtils.isWifiConnected(this)) {
            if (wifiDialog != null && !wifiDialog.isShowing()) {
                wifiDialog.show();
            }
        } else {
            checkEnvironment();//检查环境

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed so the dialog does not stay up over a paused screen. onResume shows it again.
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SSID manager that showWifiDialog used for requestSsidInfo and saveSsidInfo.
        BindManager.getInstance().getSsidManager().release();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.add_devices));
        setTopRightButton(R.mipmap.bind_right_help, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReadMe();
            }
        });
        rememberCheckBox = (CheckBox) findViewById(R.id.remeber);
        nextButton = (Button) findViewById(R.id.bind_next);
        Bundle bundle = getIntent().getExtras();
        // The DeviceProductBean extra is required. The bind-type check, the guide URL request and
        // checkEnvironment all read deviceProductBean.
        deviceProductBean = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        initWebView();
        String name = Thread.currentThread().getName();
        try {
            // For BLE bind types or bind type 2, the next button is enabled at once and
            // BindTypeHelper.prepare runs for that type. Any exception is shown as a tip and setup
            // continues.
            boolean isAuto = BleModuleManager.isBleBindType(deviceProductBean.getBindType())
                    || deviceProductBean.getBindType() == 2;
            if (isAuto) {
                nextButton.setEnabled(true);
                BindTypeHelper.prepare(this, deviceProductBean.getBindType());
            }

        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }
        // The guide URL is loaded only when non-empty. Request errors are only printed.
        BindManager.getInstance().getGuideManager().loadGuideUrl(new Action1<String>() {
            @Override
            public void call(String s) {
                onUrl(s);
            }

            public void onUrl(String s) {
                if (!TextUtils.isEmpty(s)) {
                    webView.loadUrl(s);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                throwable.printStackTrace();

            }
        }, deviceProductBean);


        // Built last, after deviceProductBean is set, because checkEnvironment (reached from its
        // error path) reads deviceProductBean.
        showWifiDialog();

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings = webView.getSettings();
        // Pages that declare no charset are decoded as GBK.
        webSettings.setDefaultTextEncodingName("GBK");
        // No cache, so each visit fetches the guide page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Mixed-content mode exists from API 21. Here HTTPS pages may load HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }


    private void showWifiDialog() {
        // Created non-cancelable but not shown here. It is dismissed when SSID info arrives, or
        // reused by showDialog.
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        wifiDialog = new WifiInputDialog(this, null,
                new WifiInputDialog.WifiDialogListener() {
                    @Override
                    public void onClick(Dialog dialog, String pass, boolean isRemenber) {
                        // A null password does nothing and leaves the dialog open.
                        if (pass != null) {
                            // Passwords with Chinese characters get a tip and the dialog stays
                            // open.
                            if (WifiUtils.containsChinese(pass)) {
                                tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                                return;
                            }
                            // Stored before any length check. onStartBind later reads this field.
                            wifiPassword = pass;
                            if (isRemenber) {
                                // Accepts 8 or more characters or an empty password. For example,
                                // a length of 5 shows the eight-character tip and keeps the dialog
                                // open.
                                if (pass.length() >= 8 || pass.length() == 0) {
                                    dialog.dismiss();
                                    boolean ischecked = wifiDialog == null ? false : wifiDialog.isRemembered();//是否被点击
                                    // Saves the text currently in the dialog with the dialog's own
                                    // remember flag, read from wifiDialog rather than from the
                                    // pass and isRemenber arguments.
                                    BindManager.getInstance().getSsidManager().saveSsidInfo(
                                            wifiDialog == null ? "" : wifiDialog.getInputText(),
                                            ischecked);
                                } else {
                                    tips(getResources().getString(R.string.bind_wifi_pass_eight));
                                    return;
                                }
                            } else {
                                // Confirming without remember closes both the dialog and the
                                // activity.
                                dialog.dismiss();
                                closeActivity();
                            }
                        }
                    }

                    @Override
                    public void onChangeWifi(Dialog dialog) {
                        // Leaves for openWifiSettings. On return, onResume re-shows the dialog if
                        // Wi-Fi is connected.
                        dialog.dismiss();
                        openWifiSettings();
                    }
                });
        wifiDialog.setCancelable(false);
        BindManager.getInstance().getSsidManager().requestSsidInfo(this, new Action1<SSidInfoBean>() {
            @Override
            public void call(SSidInfoBean sSidInfoBean) {
                onSsidInfo(sSidInfoBean);
            }

            public void onSsidInfo(SSidInfoBean sSidInfoBean) {
                // A null bean leaves the password dialog hidden and the CommonDialog as it was.
                if (sSidInfoBean != null) {
                    // Puts the SSID into the wifi_title format, using an empty string for a null
                    // SSID. The saved password, or an empty one, pre-fills the input.
                    String title = String.format(
                            getResources().getString(R.string.wifi_title),
                            sSidInfoBean.getSsid() == null ? "" : sSidInfoBean.getSsid());
                    wifiDialog.setTitleText(title);
                    wifiDialog.setInputText(sSidInfoBean.getPass() == null ? "" : sSidInfoBean.getPass());
                    wifiDialog.show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onError(throwable);
            }

            public void onError(Throwable throwable) {
                // On failure the password dialog is closed and checkEnvironment reports what is
                // wrong with the network.
                if (wifiDialog != null) {
                    wifiDialog.dismiss();
                }

                checkEnvironment();

            }
        });
    }

    private void checkEnvironment() {
        // Checks run in order and stop at the first warning. First comes no Wi-Fi; then
        // isDeviceApConnected being true for an AP bind mode or an AP module.
        if (!skipEnvironmentCheck()) {
            if (!WifiUtils.isWifiConnected(this)) {//未连上wifi
                showDialog(getResources().getString(R.string.new_bind_wifi_check_wifi),
                        getResources().getString(R.string.new_bind_wifi_oh_yes),
                        new BaseDialog.DialogClickListener() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onConfirmClick(String... inputStrings) {
                                openWifiSettings();
                            }
                        });

                return;
            }

            if ((isApBindMode() || ApModuleUtil.isApModule(deviceProductBean.getModuleId())) && isDeviceApConnected()) {
                showDialog(getResources().getString(R.string.new_bind_wifi_check_wifi_not_ap),
                        getResources().getString(R.string.new_bind_wifi_oh_yes),
                        new BaseDialog.DialogClickListener() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onConfirmClick(String... inputStrings) {
                                openWifiSettings();
                            }
                        });

                return;
            }

            if (wifiDialog != null && TextUtils.isEmpty(wifiDialog.getInputText())) {

            }

        }
    }

    private void showDialog(String content, String btnConfirmdesc,
                            BaseDialog.DialogClickListener listener) {
        // Reuses one CommonDialog. An open one is dismissed first, so a new warning replaces it
        // instead of stacking.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            dialog = new CommonDialog(this);
        }
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setMessage(content);
        dialog.setConfirmText(btnConfirmdesc);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setTitleGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        // Cancel is hidden, so confirm (which opens Wi-Fi settings in both callers) is the only
        // button, and touches outside do not close it.
        dialog.setCancelVisibility(View.GONE);
        dialog.setCancelText(getString(R.string.bind_cancel));
        dialog.setDialogClickListener(listener);
        dialog.show();
    }


    /**
     * 开始绑定
     */
    public void onStartBind(View view) {
        String ssid = WifiUtils.getSsid(this);
        // An empty SSID stops the bind with a tip, and nothing is passed on.
        if (TextUtils.isEmpty(ssid)) {
            tips(getResources().getString(R.string.bind_ssid_null));
        } else {
            Logc.log("===uu onStartBind " + ssid);
            // Combines the BSSID, the SSID and the password kept from the dialog. The activity
            // closes after handing them to jumpToBind.
            SSidInfoBean sSidInfoBean = new SSidInfoBean(WifiUtils.getBssid(this), ssid, wifiPassword);
            jumpToBind(deviceProductBean, sSidInfoBean, BindingActivity.class);
            closeActivity();
        }
    }
}
