/*
 * Base activity that sets the subclass layout in onCreate, binds ButterKnife fields, finds the top
 * bar and then calls initData, unbinding in onDestroy. Navigation overrides apply static slide
 * animations on start and on finish. Clicks pass through a 500 ms debounce, and loading dialogs go
 * to a globally registered dialog callback when one exists, otherwise to a cached
 * CommonLoadingDialog. Its animation fields are separate from those in BaseHetLoginSDKActivity, so
 * changing one set leaves the other untouched.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonLoadingDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ToastUtil2;
import com.calsalio.ui.sdk.callback.ActivityStatusCallback;

/**
 * <p>base activity 基类</p>
 */
public abstract class GeneralBaseActivity extends HetBaseActivity implements View.OnClickListener {

    public CommonLoadingDialog progressDialog;
    private CommonLoadingDialog progressDialogCache;
    protected CommonTopBar topBar;

    /**
     * 上一次点击view的时间
     */
    private long previousClickTime;
    private long lastClickTime;

    private static int openEnterAnim = R.anim.push_in_right;
    private static int openExitAnim = R.anim.push_out_left;

    private static int closeEnterAnim = R.anim.push_in_left;
    private static int closeExitAnim = R.anim.push_out_right;

    public Context context;

    private CommonDialog sdkDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定竖屏
        ScreenUtils.setScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        // The layout must be set before ButterKnife.bind and the findViewById in initTopBar, which
        // both look up views in it.
        setContentView(getLayoutId());
        // This activity, used by the toast and dialog helpers.
        context=this;
        ButterKnife.bind(this);
        initTopBar();
        initData();
    }

    public abstract int getLayoutId();

    public void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        ScreenUtils.initStatusBarColorTransparent(this);
    }

    /**
     * Empty by default; an override runs after the layout, bound views and top bar are ready.
     */
    public void initData() {

    }

    @Override
    protected void onLoginoutListener(String tag) {
        super.onLoginoutListener(tag);
        finish();
    }

    public static void startForwardActivityWithAnim(Context mActivity, Class<?> mCls, int oEAnim, int oExAnim, int cEAnim, int cExAnim) {
        // Every value is stored as given, so passing 0 removes that animation for all later
        // transitions, since overridePendingTransition treats 0 as no animation.
        openEnterAnim = oEAnim;
        openExitAnim = oExAnim;
        closeEnterAnim = cEAnim;
        closeExitAnim = cExAnim;
        AppTools.startForwardActivity((Activity) mActivity, mCls);
    }

    public static void startForwardActivity(Context mActivity, Class<?> mCls) {
        AppTools.startForwardActivity((Activity) mActivity, mCls);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest extras when a running
        // instance is reused.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        lastClickTime = System.currentTimeMillis();
        // Clicks within 500 ms of the previous one return early; the timestamp moves on every
        // click, accepted or not, so the gap is measured from the last tap.
        if (lastClickTime - previousClickTime < 500) {
            previousClickTime = lastClickTime;
            return;
        }
        previousClickTime = lastClickTime;
    }

    public void setClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                // Each view passed must be non-null, since null entries are not skipped here.
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The open pair is read from the static fields after the platform call, as in the other
        // two start overrides.
        overridePendingTransition(openEnterAnim, openExitAnim);

    }

    @Override
    public void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
        overridePendingTransition(openEnterAnim, openExitAnim);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
        overridePendingTransition(openEnterAnim, openExitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // The close pair makes the leaving screen slide out in reverse.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    /**
     * 恢复topbar的原始状态
     */
    protected void resetTopBar() {
        if (topBar != null) {
            topBar.reset();
        }
    }

    protected void setTopBarTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    protected void hideTopBarRedDot() {
        if (topBar != null) {
            topBar.setLeftRedDot(false);
        }
    }

    protected void addTopBarTextButton(String title, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.addTextButton(title, listener);
        }
    }

    protected void addTopBarIconButton(int iconResId, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.addIconButton(iconResId, listener);
        }
    }

    public void showToast(final String msg) {
        // Posted to the UI thread so background callers can show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.show(context,msg);
            }
        });
    }


    @Override
    public void tips(String msg) {
        showToast(msg);
    }

    public void showToastRes(@StringRes int resid) {
        // Delegates to showToastResource, which posts to the UI thread.
        showToastResource(resid);
    }

    public void showToastResource(@StringRes final int resid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.show(context,getString(resid));
            }
        });
    }

    /**
     * 显示加载框
     */
    public void showLoading(final String msg) {
        if(ActivityStatusCallback.getInstance().getDialogCallback() != null){
            // The callback's dialog is stored in sdkDialog so hideLoading can hand it back.
            sdkDialog = (CommonDialog) ActivityStatusCallback.getInstance().getDialogCallback().showDialog((Activity) context, msg);
        }else {
            if (progressDialogCache == null) {
                progressDialogCache = new CommonLoadingDialog(context);
            }
            progressDialogCache.show(msg);
        }
    }

    /**
     * 隐藏加载框
     */

    public void hideLoading() {

        // Uses the same test as showLoading, so the callback registration must not change between
        // showing and hiding.
        if(ActivityStatusCallback.getInstance().getDialogCallback() != null){
            ActivityStatusCallback.getInstance().getDialogCallback().hideDialog(sdkDialog);
        }else {
            if (progressDialogCache != null && !isFinishing()) {
                progressDialogCache.dismiss();
            }
        }
    }


}
