/*
 * Base activity for MVP screens. It binds ButterKnife views, caches the launch intent and its
 * extras, and offers a shared loading dialog. While resumed, it listens on RxBus for a "loginout"
 * event and shows at most one prompt per resume; confirming that prompt opens the login screen. In
 * onCreate, view binding and intent capture run before the superclass setup, then subclasses get
 * initData and initViews in that order.
 */
package com.calsalio.rainbow.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import butterknife.ButterKnife;

import com.zalrivia.library.basecore.base.BaseActivity;
import com.zalrivia.library.basecore.callback.ICallback;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.zalrivia.library.basecore.mvp.presenter.BasePresenter;
import com.zalrivia.library.basecore.utils.PromptDialog;
import com.calsalio.basic.base.RxBus;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.LoadingDialog;

import rx.Observable;
import rx.functions.Action1;

/**
 * mvp基类
 */
public abstract class ZalriViaBaseActivity<P extends BasePresenter, M extends BaseModel> extends BaseActivity<P, M> {
    public Context context;
    protected Intent intent;
    protected Bundle extras;
    /**
     * This is set back to true on every resume and cleared by the first logout event. Repeated
     * events while the screen stays visible therefore raise only one prompt.
     */
    protected boolean canShowLogoutDialog = true;

    private LoadingDialog loadingDialog;
    /**
     * Holds the handle returned by RxBus.register so onPause can pass it back to unregister. Each
     * onResume overwrites it with a new registration.
     */
    private Observable loginOutSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        context = this;

        ButterKnife.bind(this);
        initIntent();
        initFields();
        super.onCreate(savedInstanceState);
        // initData receives savedInstanceState, not the extras field, so it is null on a first
        // launch. Intent data must be read from the extras field instead.
        initData(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canShowLogoutDialog = true;
        Logc.debug("注册退出登录通知" + context.toString());
        // Registering here and unregistering in onPause means only the foreground activity
        // listens. A logout broadcast is therefore handled by one screen rather than by every
        // activity in the back stack.
        loginOutSubscription = RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (canShowLogoutDialog) {
                    Logc.debug("ZalriViaBaseActivity收到退出登录通知" + context.toString());
                    canShowLogoutDialog = false;
                    // The event object's toString becomes the dialog message. Confirming launches
                    // the login screen with no account preset, and the failure callback does
                    // nothing.
                    PromptDialog.showDailog(context, "", o.toString(), "", "确定", true, true, new ICallback<String>() {
                        @Override
                        public void onSuccess(String success, int successCode) {
                            HetLoginActivity.launchWithAccount(context, (String) null);
                        }

                        @Override
                        public void onFailure(int errorType, String message, int index) {

                        }
                    });
                }
            }
        }, getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logc.debug("取消注册退出登录通知" + context.toString());
        // Without this call, the handler would stay registered after the pause, and the next
        // onResume would register a second one.
        RxBus.getInstance().unregister("loginout", loginOutSubscription);
    }

    protected void initViews() {

    }

    protected void initData(Bundle extras) {

    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initIntent() {
        intent = getIntent();
        // extras stays null when there is no intent or the intent carries no extras, so subclasses
        // must null-check it before use.
        if (intent != null) {
            extras = intent.getExtras();
        }
    }

    private void initFields() {
    }

    @Override
    public void onPermissionYes() {
        Log.e("xxxxxx", "onPermissionYes");
    }

    @Override
    public void onPermissionNo() {
        Log.e("xxxxxx", "onPermissionNo");
    }

    /**
     * The dialog is created lazily and shown only when it is not already visible, so repeated
     * calls never stack dialogs. It is re-marked cancelable on each call.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The instance is dropped after dismissal, so the next showLoading builds a fresh
            // dialog. If the user cancelled it first, isShowing is false, nothing happens here,
            // and the old instance is reused later.
            loadingDialog = null;
        }
    }


}
