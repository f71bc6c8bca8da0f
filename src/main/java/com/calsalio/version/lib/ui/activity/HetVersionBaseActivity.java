/*
 * Base activity for the version screens that fixes the setup order and offers shared dialog and
 * navigation helpers. onCreate hides the title, locks portrait, sets the subclass layout,
 * registers with ActivityManager, binds ButterKnife and sets context before calling initViews.
 * Subclasses override initViews and call super to apply the status bar styling. The confirm dialog
 * is created lazily and dropped on dismiss. Loading goes through a UiSdkConfig provider when one
 * is set, or through a reused LoadingDialog otherwise. onDestroy clears rxManage and unbinds
 * views.
 */
package com.calsalio.version.lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.DialogCallbacks;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.ui.sdk.config.UiSdkConfig;

public abstract class HetVersionBaseActivity extends HetBaseActivity {

    /**
     * Created on first show and reused until dismissConfirmDialog nulls it, so the next show
     * builds a fresh one.
     */
    private CommonDialog dialog;
    private LoadingDialog loadingDialog;
    /**
     * Holds the provider-returned dialog so that dismissLoading can pass the same instance back to
     * hideLoading.
     */
    private CustomLoadingDialog progressDialog;
    public RxManage rxManage;
    /**
     * Set to this before initViews runs, so subclasses can use it inside initViews.
     */
    public Context context;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 竖屏
        ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActivityManager.getInstance().addActivity(this);

        rxManage = RxManage.getInstance();
        // Binding happens after setContentView, so the annotated views already exist in the
        // layout.
        ButterKnife.bind(this);

        context = this;
        // initViews is called last, after the layout, rxManage and context are all in place.
        initViews();
    }

    public void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    @Override
    protected void closeActivity() {
        ActivityManager.getInstance().finishActivity(this);
    }

    /**
     * Opens the target screen, with the bundle as its extras when there is one.
     */
    public void jumpToTarget(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void jumpToTarget(Class<?> target) {
        jumpToTarget(target, null);
    }

    /**
     * 显示确认对话框
     */
    public void showConfirmDialog(String title, String message, String confirmBtnText, DialogCallbacks.DialogClickListener listener) {
        // Repeated calls reuse one dialog, so the title, message, button text and listener from
        // the latest call replace earlier ones.
        if (dialog == null) {
            dialog = new CommonDialog(context);
        }
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setConfirmText(confirmBtnText);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setDialogClickListener(listener);
        dialog.show();
    }

    public void dismissConfirmDialog() {
        // Nothing happens while the activity is finishing, and the reference is kept in that case.
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showLoading(String label) {
        if (UiSdkConfig.getInstance().getLoadingProvider() != null) {
            // The provider's result is cast to CustomLoadingDialog, so a provider must return that
            // type.
            progressDialog = (CustomLoadingDialog) UiSdkConfig.getInstance().getLoadingProvider().showLoading((Activity) context, label);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.showMessage(label);
        }
    }

    public void dismissLoading() {
        if (UiSdkConfig.getInstance().getLoadingProvider() != null) {
            UiSdkConfig.getInstance().getLoadingProvider().hideLoading(progressDialog);
        } else {
            // When no provider is set, dismissal is skipped once the activity is finishing.
            if (loadingDialog != null && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 需要annotation的View,需要在OnDestroy和onCreate中分别执行这两个函数
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears rxManage, the instance that subclasses such as the update screen use for event
        // registrations.
        rxManage.clear();
        ButterKnife.unbind(this);
    }
}
