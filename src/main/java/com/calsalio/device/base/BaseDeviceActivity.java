/*
 * Base activity for device screens. initView looks up an optional CommonTopBar with id tophead,
 * wires its left button to closeActivity and makes the status bar transparent; the title and
 * right-side helpers do nothing when the bar is absent. Loading dialogs go through UiManager's
 * loading dialog when one is registered, and otherwise through a CommonProgressDialog that is
 * created once and reused. showLoadingDialog and hideLoadingDialog choose their branch the same
 * way, so that state must not change between the two calls.
 */
package com.calsalio.device.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.device.ui.R;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CustomDialog;
import com.calsalio.ui.sdk.manager.UiManager;

/**
 * <p/>
 * Activity基类
 */
public abstract class BaseDeviceActivity<T extends com.calsalio.basic.base.BasePresenter, E extends com.calsalio.basic.base.BaseModel> extends com.calsalio.basic.base.BaseActivity<T, E> {
    /**
     * Holds the dialog returned by UiManager's loader so that hideLoadingDialog can pass it back;
     * only the most recently shown one is kept.
     */
    private CustomDialog mCustomDialog;
    private CommonProgressDialog mCommonProgressDialog;
    protected CommonTopBar tophead;

    @Override
    public void initView() {
        // findViewById returns null until a content view containing tophead is set, and in that
        // case every top bar helper below silently does nothing.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (tophead != null) {
            tophead.setLeftClick(this::closeOnBackClick);
        }
        ScreenUtils.initStatusBarColorTransparent(this, false);
    }

    private void closeOnBackClick(View v) {
        closeActivity();
    }

    //设置标题
    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    /**
     * Despite its name, this only clears the left red dot through setLeftRedDot(false); the left
     * button itself stays visible.
     */
    protected void setLeftInVisible() {
        if (tophead != null) {
            tophead.setLeftRedDot(false);
        }
    }

    //设置右边文字
    protected void setRightText(String title, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightText(title, listener);
        }
    }

    //设置右边图片
    protected void setRightIcon(int resId, View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setRightImage(resId, listener);
        }
    }

    public void jumpToTarget(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        // A null bundle starts the target activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void showLoadingDialog(String msg) {
        if (UiManager.getInstance().getLoadingDialog() != null) {
            // The cast requires mContext to be an Activity.
            mCustomDialog = (CustomDialog) UiManager.getInstance()
                    .getLoadingDialog().showDialog((Activity) mContext, msg);
        } else {
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new CommonProgressDialog(mContext);
            }
            mCommonProgressDialog.show(msg);
        }
    }

    public void hideLoadingDialog() {
        if (UiManager.getInstance().getLoadingDialog() != null) {
            UiManager.getInstance().getLoadingDialog().hideDialog(mCustomDialog);
        } else {
            // Dismissal is skipped once the activity is finishing, and the dialog is then left to
            // be torn down with the activity.
            if (mCommonProgressDialog != null && !isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }

}
