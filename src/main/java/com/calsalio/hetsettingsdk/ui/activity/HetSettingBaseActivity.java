/*
 * Common base for the settings screens. It requests the orientation before creation, looks up an
 * optional top bar in initView, and offers helpers for the title bar, a reusable confirm dialog,
 * loading indicators, clear-top navigation and a timeout exit. initView must run before the dialog
 * helpers, because it assigns the context those dialogs are built with. Loading uses SdkConfig's
 * provider when one is registered and a CommonLoadingDialog held here otherwise; hideLoading picks
 * the same branch by checking the provider again.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonLoadingDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.ui.sdk.ToastUtil2;
import com.calsalio.ui.sdk.config.SdkConfig;

/**
 * Setting的父类Activity
 *
 */
public abstract class HetSettingBaseActivity<T extends BasePresenter, E extends BaseModel>
        extends BaseActivity<T, E> implements View.OnClickListener {
    /**
     * Reused across showConfirmDialog calls and nulled by dismissConfirmDialog, so the next call
     * builds a fresh dialog.
     */
    public CommonDialog commonDialog;
    public CommonLoadingDialog progressDialog;
    /**
     * Set to this activity in initView and null until then; the dialog helpers pass it to their
     * constructors.
     */
    public Context context;
    private CommonTopBar topBar;
    private long currentClickTime;
    private long lastClickTime;
    /**
     * Default loading dialog, created once on first use when no custom provider is configured.
     */
    private CommonLoadingDialog loadingDialog;
    /**
     * Last dialog returned by the custom loading provider; hideLoading hands it back to the
     * provider.
     */
    private CustomLoadingDialog sdkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //锁定竖屏
        ScreenUtils.setScreenOrientation(this, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        this.context = this;
        // Null when a layout has no top bar, which is why every top-bar helper below checks for
        // it.
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        ScreenUtils.initStatusBarColorTransparent(this);
    }

    /**
     * 初始化默认样式
     */
    protected void resetTopBar() {
        if (this.topBar != null) {
            this.topBar.resetDefaultStyle();
        }
    }

    /**
     * topbar显示title
     */
    protected void setTitleText(String title) {
        if (this.topBar != null) {
            this.topBar.setTitle(title);
        }
    }

    /**
     * 隐藏红点
     */
    protected void hideLeftRedDot() {
        if (this.topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    /**
     * 设置topbar文字按钮
     *
     * @param title
     * @param listener
     */
    protected void setTopBarText(String title, View.OnClickListener listener) {
        if (this.topBar != null) {
            topBar.setTextButton(-1, title, listener);
        }
    }

    /**
     * 设置topbar按钮
     */
    protected void setTopBarAction(int resourceId, View.OnClickListener listener) {
        if (this.topBar != null) {
            topBar.setButtonResource(resourceId, listener);
        }
    }

    @Override
    public void onClick(View v) {
        currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 1000) {
            lastClickTime = currentClickTime;
        } else {
            lastClickTime = currentClickTime;
        }
    }

    /**
     * 显示带有取消按钮的dialog
     */
    public void showConfirmDialog(String title,
                                  String message,
                                  String sureText,
                                  DialogCallbacks.DialogClickListener dialogClickListener) {
        // Created on first use with the context from initView; later calls reconfigure the same
        // dialog.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setConfirmText(sureText);
        commonDialog.setTitleText(title);
        commonDialog.setMessageText(message);
        commonDialog.setButtonType(1);
        // The listener is replaced on every call, so only the latest caller's callbacks fire.
        commonDialog.setDialogClickListener(dialogClickListener);
        commonDialog.show();

    }

    /**
     * 消失对话框
     */
    public void dismissConfirmDialog() {
        if (commonDialog != null) {
            // While the activity is finishing, the dialog is neither dismissed nor released, and
            // the field stays set.
            if (!isFinishing()) {
                commonDialog.dismiss();
                commonDialog = null;
            }
        }

    }


    /**
     * Loading提示
     */
    public void showLoading(String contentLoading) {
        // A registered provider takes over entirely, and the dialog it returns is kept so
        // hideLoading can pass it back.
        if (SdkConfig.getInstance().getLoadingProvider() != null) {
            //自定义提示框样式
            sdkDialog = ((CustomLoadingDialog) SdkConfig.getInstance().getLoadingProvider().showLoading((Activity) context, contentLoading));
        } else {
            //默认提示框样式
            if (loadingDialog == null) {
                loadingDialog = new CommonLoadingDialog(context);
            }
            // The default dialog is reused, so repeated calls only change its text.
            loadingDialog.showWithText(contentLoading);
        }
    }


    /**
     * 以CLEAR_TOP方式跳转
     */
    public void startActivitySingleTop(Class<?> target) {
        Intent intent = new Intent(this, target);
        // setFlags replaces any other flags with CLEAR_TOP alone: an existing instance of the
        // target comes forward and the activities above it finish.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void showRequestTimeout() {
        // The toast is shown with this activity as context, then finish() closes the screen.
        ToastUtil2.showToast(this, getString(R.string.common_setting_request_timeout));
        finish();
    }

    /**
     * 结束加载提示
     */
    public void hideLoading() {
        // Checks the provider again instead of remembering which branch showLoading took, so the
        // provider must not change between the two calls.
        if (SdkConfig.getInstance().getLoadingProvider() != null) {
            SdkConfig.getInstance().getLoadingProvider().hideLoading(sdkDialog);
        } else {
            // Skipped while finishing; the dialog object is kept for the next showLoading.
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.dismiss();
            }

        }
    }


}
