/*
 * Base activity for the add-device screens. initView looks up the top bar, routes its left button
 * through ToolbarClickListener to closeActivity, and sets a transparent status bar. Resume and
 * pause are forwarded to ActivityLifecycleHelper. A logout ends the bind flow with an error
 * through BindFlowManager and closes the screen. Subclasses set productBean, and the module and
 * bind-type checks read it, answering false while it is null. The class also offers navigation,
 * permission-help dialogs and a loading indicator. The indicator uses the UiSdkConfig loading
 * provider when one is set and a lazily created CommonProgressDialog otherwise.
 */
package com.calsalio.bind.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleHelper;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.BindFlowManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.lifecycle.ActivityLifecycleHelper;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.ui.sdk.config.UiSdkConfig;

/**
 * 说明:    基本添加设备ACTIVITY
 */
public abstract class BaseBindActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    // 二维码扫描
    public static final String SCAN_QR_CODE_PAGE = "AddDevice_ScanQRCode";
    public static final String BT_SCAN_PAGE = "AddDevice_BTScan";
    public static final String MANUAL_PAGE = "AddDevice_Manual";
    public static final String HOT_DEVICE_PAGE = "AddDevice_HotDevice";
    public static final String HELP_PAGE = "AddDevice_Help";
    public static final String MANUAL_DEVICE_TYPE_PAGE = "AddDevice_Manual_DeviceType";
    public static final String MANUAL_DEVICE_TYPE_DEVICE_PAGE = "AddDevice_Manual_DeviceType_Device";
    public static final String CHANGE_WIFI_PAGE = "AddDevice_ChangeWifi";
    public static final String INPUT_WIFI_NEXT_PAGE = "AddDevice_InputWifiNext";
    public static final String BIND_ADD_DEVICE_PAGE = "Bind_AddDevice";
    public static final String SCAN_CONFIG = "ScanConfig";
    public static final String DEVICE_PRODUCT_KEY = "DeviceProductBean";


    /**
     * Null when the layout has no view with id tophead; each top-bar helper checks for null so
     * such layouts still work.
     */
    protected CommonTopBar topBar;
    /**
     * Null until a subclass assigns it; isSpecialBindType, isBleModule, isApModule and
     * isModuleReady all return false while it is null.
     */
    protected DeviceProductBean productBean = null;


    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycleHelper.notifyResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleHelper.notifyPause(this);
    }

    @Override
    public void initView() {
        // Depends on the content view already being set; otherwise the lookup yields null and the
        // bar setup is skipped.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (topBar != null) {
            topBar.setLeftClick(ToolbarClickListener.create(this));
        }
        // API 23 and above takes the first status-bar variant, while older versions take the other
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }

    }

    /**
     * Package-private so that ToolbarClickListener, in the same package, can reach it; subclasses
     * in other packages cannot override it.
     */
    void onTopBarLeftClick(View v) {
        closeActivity();
    }

    @Override
    protected void onLoginoutListener(String userName) {
        super.onLoginoutListener(userName);
        // The user name becomes the exception message, and the bind flow is reported as failed
        // before the screen closes.
        Exception x = new Exception(userName);
        BindFlowManager.getInstance().onBindError(x);
        closeActivity();
    }

    protected boolean isSpecialBindType() {
        // Only bindType 2 counts as special.
        if (productBean != null && productBean.getBindType() == 2) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isBleModule() {
        return productBean != null ? BleModuleManager.isBleModule(productBean.getModuleId()) : false;
    }


    /**
     * check if current flow works with AP module
     */
    protected boolean isApModule() {
        return productBean != null ? ApModuleHelper.isApModule(productBean.getModuleId()) : false;
    }


    /**
     * check current module is ready
     */
    protected boolean isModuleReady() {
        return productBean != null ? ApModuleHelper.isModuleReady(productBean.getModuleId()) : false;
    }

    protected void setTopBarTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    protected void hideLeftRedDot() {
        if (topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    protected void setTopBarTextButton(String msg, View.OnClickListener click) {
        if (topBar != null) {
            topBar.setRightText(msg, click);
        }
    }

    protected void setTopBarIconButton(int resId, View.OnClickListener click) {
        if (topBar != null) {
            topBar.setRightImage(resId, click);
        }
    }

    /** Opens the target screen. */
    public void jumpToTarget(Class<?> target) {
        jumpToTarget(target, null);
    }

    /** Opens the target screen with the bundle as its extras. */
    public void jumpToTarget(Class<?> target, Bundle bundle) {
        // Extras are copied only when a bundle is given; the one-argument overload passes null.
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showTips(String msg) {
        tips(msg);
    }


    /**
     * sdkDialog keeps the dialog last returned by the provider so hideLoading can hand it back; a
     * second showLoading overwrites it.
     */
    private LoadingDialog sdkDialog;
    private CommonProgressDialog progressDialog;

    /**
     * 获取帮助界面
     */
    public void showHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.calsalio.basic.R.string.common_basic_help)
                .setMessage(com.calsalio.basic.R.string.common_basic_string_help_text)
                .setNegativeButton(com.calsalio.basic.R.string.common_basic_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(com.calsalio.basic.R.string.common_basic_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });

        // Not cancelable, so the user must pick Quit or Settings to leave the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 获取帮助界面
     */
    public void showSettingsDialog(DialogInterface.OnClickListener listener) {
        // Same title and text as showHelpDialog, but the caller's listener decides what the
        // Settings button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.calsalio.basic.R.string.common_basic_help)
                .setMessage(com.calsalio.basic.R.string.common_basic_string_help_text)
                .setNegativeButton(com.calsalio.basic.R.string.common_basic_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(com.calsalio.basic.R.string.common_basic_settings, listener);

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * open setting page
     */
    public void openAppSettings() {
        // This action string is the app-details settings screen; the package: URI targets this
        // app's own entry.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void showLoading(String message) {
        if(UiSdkConfig.getInstance().getLoadingProvider() != null){
            // mContext must be an Activity here, otherwise this cast fails.
            sdkDialog = (LoadingDialog) UiSdkConfig.getInstance().getLoadingProvider().showLoading((Activity) mContext,message);
        }else{
            // Created once and reused on later calls.
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog(mContext);
            }
            progressDialog.show(message);
        }
    }

    public void hideLoading() {
        // The provider is checked again here, so showing and hiding take the same path only while
        // the provider setting is unchanged between the two calls.
        if(UiSdkConfig.getInstance().getLoadingProvider() != null){
            UiSdkConfig.getInstance().getLoadingProvider().hideLoading(sdkDialog);
        }else{
            // Dismiss is skipped once the activity is finishing.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }

    }

}
