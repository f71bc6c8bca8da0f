/*
 * Collects the Wi-Fi password before binding. initView disables the next button and builds a
 * WifiInputDialog, pre-filled by requestSsidInfo, whose confirm enables that button. onResume
 * re-shows the dialog while Wi-Fi is connected and otherwise runs checkEnvironment. That method
 * warns about no Wi-Fi or a device AP connection, and turns next off when the input is empty.
 * onStartBind saves the typed SSID info and passes it with deviceProductBean to BindingActivity.
 */
package com.calsalio.newbind.ui.third.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.calsalio.bind.logic.BindManager;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleUtil;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.utils.WifiUtils;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.view.widget.WifiInputDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import rx.functions.Action1;

/***
 *
 * 输入wifi密码后开始绑定
 *
 */
public class BindInputWiFiActivity extends NewBindBaseActivity {

    private WifiInputDialog wifiDialog; // wifi 输入框
    private Button nextButton;
    /**
     * Single CommonDialog shared by initWifiDialog and showDialog. It is dismissed once SSID info
     * arrives.
     */
    private CommonDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.bind_input_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With Wi-Fi connected, the dialog dismissed in onPause is shown again. Otherwise
        // checkEnvironment explains the network problem.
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
        if (wifiDialog != null) {
            wifiDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SSID manager used by requestSsidInfo and saveSsidInfo.
        BindManager.getInstance().getSsidManager().release();
    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getResources().getString(R.string.add_devices));
        nextButton = (Button) findViewById(R.id.bind_next);
        // Stays disabled until the password dialog is confirmed.
        nextButton.setEnabled(false);

        initWifiDialog();


    }

    public void onStartBind(View view) {

        // Reads the dialog's input and remember flag at press time. With no dialog, an empty
        // password and false are saved.
        boolean ischecked = wifiDialog == null ? false : wifiDialog.isRemembered();//是否被点击

        // saveSsidInfo returns the SSidInfoBean that is passed on to BindingActivity.
        SSidInfoBean info = BindManager.getInstance().getSsidManager().saveSsidInfo(
                wifiDialog == null ? "" : wifiDialog.getInputText(),
                ischecked);

        Bundle bundle = new Bundle();
        // Extras use the keys DeviceProductBean and SSidInfoBean, and the activity closes after
        // the jump.
        bundle.putSerializable("DeviceProductBean", deviceProductBean);
        bundle.putSerializable("SSidInfoBean", info);
        jumpToTarget(BindingActivity.class, bundle);
        closeActivity();
    }

    private void initWifiDialog() {
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        wifiDialog = new WifiInputDialog(this,
                getResources().getString(R.string.please_inut_pass),
                new WifiInputDialog.WifiDialogListener() {
                    @Override
                    public void onClick(Dialog dialog, String pass, boolean isRemenber) {

                        // Chinese characters get a tip and keep the dialog open. Any other input,
                        // including empty, dismisses it and enables next.
                        if (WifiUtils.containsChinese(pass)) {
                            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                            return;
                        }
                        dialog.dismiss();
                        nextButton.setEnabled(true);
                    }

                    @Override
                    public void onChangeWifi(Dialog dialog) {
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
                // On failure the password dialog is closed and checkEnvironment reports the
                // network state.
                if (wifiDialog != null) {
                    wifiDialog.dismiss();
                }
                checkEnvironment();//检查环境

            }
        });
    }

    private void checkEnvironment() {
        if (!skipEnvironmentCheck()) {
            // Checks stop at the first warning. First comes no Wi-Fi; then isDeviceApConnected
            // being true for an AP bind mode or an AP module.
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

            // Reached only when Wi-Fi is up and no AP warning fired. An empty password field turns
            // next off again.
            if (wifiDialog != null && TextUtils.isEmpty(wifiDialog.getInputText())) {
                nextButton.setEnabled(false);
            }

        }
    }

    private void showDialog(String content, String btnConfirmdesc,BaseDialog.DialogClickListener listener) {
        // An open warning is dismissed before being reconfigured, so only one is shown. Cancel
        // stays hidden and touches outside do not close it.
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
        dialog.setCancelVisibility(View.GONE);
        dialog.setCancelText(getString(R.string.bind_cancel));
        dialog.setDialogClickListener(listener);
        dialog.show();
    }


}
