/*
 * Base activity for the login screens that locks portrait orientation, finds the shared top bar
 * and wraps every forward and backward navigation in slide animations. The four animation
 * resources are static, so the WithAnim launchers change them for every later transition of all
 * instances. Clicks pass through a one-second debounce in onClick. Loading dialogs go either to a
 * globally registered dialog callback or to a cached CommonLoadingDialog, and hideLoading picks
 * the branch by the same test as showLoading.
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

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonLoadingDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ToastUtil2;
import com.calsalio.ui.sdk.callback.ActivityStatusCallback;

public abstract class BaseHetLoginSDKActivity<T extends BasePresenter,E extends BaseModel> extends BaseActivity<T,E> implements View.OnClickListener {
    protected CommonTopBar topBar;

    private  CommonDialog sdkDialog;
    private CommonLoadingDialog progressDialog;

    /**
     * Static and shared by all instances; the defaults hold until a launcher passes a nonzero
     * replacement.
     */
    private static int openEnterAnim = R.anim.push_in_right;
    private static int openExitAnim = R.anim.push_out_left;

    private static int closeEnterAnim = R.anim.push_in_left;
    private static int closeExitAnim = R.anim.push_out_right;

    /**
     * 上一次点击view的时间
     */
    private long previousClickTime;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 固定竖屏
        ScreenUtils.setScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        // May be null when the layout has no R.id.tophead view, which is why every top-bar helper
        // checks for null.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        ScreenUtils.initStatusBarColorTransparent(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest extras when a running
        // instance is reused.
        setIntent(intent);
    }

    @Override
    protected void onLoginoutListener(String tag) {
        super.onLoginoutListener(tag);
        // After the base class handles the logout event this screen closes itself, using the close
        // animation applied in finish.
        finish();
    }

    public static void startForwardActivityWithAnim(Context mActivity, Class<?> mCls,int oEAnim,int oExAnim,int cEAnim,int cExAnim) {
        // A zero argument keeps the current value: passing (0, x, 0, 0) changes only the open-exit
        // animation, and x stays in effect for later screens as well.
        if(oEAnim!=0){
            openEnterAnim = oEAnim;
        }
        if(oExAnim!=0){
            openExitAnim = oExAnim;
        }

        if(cEAnim!=0){
            closeEnterAnim = cEAnim;
        }
        if(cExAnim!=0){
            closeExitAnim = cExAnim;
        }
        // The context is cast, so callers must pass an Activity; any other Context throws
        // ClassCastException.
        AppTools.startForwardActivity((Activity) mActivity, mCls);
    }

    public static void startActivityForResultWithAnim(Activity mActivity, Class<?> clz,
                                                      int requestCode, Bundle bundle,int oEAnim,int oExAnim,int cEAnim,int cExAnim) {
        if(oEAnim!=0){
            openEnterAnim = oEAnim;
        }
        if(oExAnim!=0){
            openExitAnim = oExAnim;
        }

        if(cEAnim!=0){
            closeEnterAnim = cEAnim;
        }
        if(cExAnim!=0){
            closeExitAnim = cExAnim;
        }
        Intent intent = new Intent(mActivity, clz);
        intent.putExtras(bundle);
        // If the target activity is already in the task, the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityForResult(intent, requestCode);
        // Sets the open pair from the static fields on the passed activity, even if its own
        // startActivityForResult already applied one.
        mActivity.overridePendingTransition(openEnterAnim, openExitAnim);
    }

    public static void startForwardActivity(Context mActivity, Class<?> mCls) {
        AppTools.startForwardActivity((Activity) mActivity, mCls);
    }

    public void setClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public  void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(openEnterAnim, openExitAnim);

    }

    @Override
    public  void startActivity(Intent intent, @Nullable Bundle bundle) {
        super.startActivity(intent, bundle);
        overridePendingTransition(openEnterAnim, openExitAnim);
    }

    @Override
    public  void startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
        overridePendingTransition(openEnterAnim, openExitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after the finish call so the leaving screen slides out with the reverse
        // animation.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    @Override
    public void onClick(View v) {
        lastClickTime = System.currentTimeMillis();
        // Clicks under 1000 ms after the previous one return early, and the timestamp moves either
        // way; after an accepted click at T, taps at T+800 and T+1600 are both ignored.
        if (lastClickTime - previousClickTime < 1000) {
            previousClickTime = lastClickTime;
            return;
        }
        previousClickTime = lastClickTime;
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


    public abstract void initData();


    public void showToastRes(@StringRes final int resid) {
        // Posted with runOnUiThread so the helper can be called from a background thread, such as
        // a network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.show(BaseHetLoginSDKActivity.this.mContext,getString(resid));
            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.show(BaseHetLoginSDKActivity.this.mContext,msg);
            }
        });
    }

    @Override
    public void tips(String msg) {
        showToast(msg);
    }

    /**
     * 显示加载框
     */
    public void showLoading(final String msg) {
        // When a dialog callback is registered it builds the dialog, and the result is kept in
        // sdkDialog so hideLoading can pass it back.
        if(ActivityStatusCallback.getInstance().getDialogCallback() != null){
            sdkDialog = (CommonDialog) ActivityStatusCallback.getInstance().getDialogCallback().showDialog((Activity) mContext, msg);
        }else {
            if (progressDialog == null) {
                progressDialog = new  CommonLoadingDialog(mContext);
            }
            progressDialog.show(msg);
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        // Same test as showLoading, so the callback must stay registered or unregistered between
        // the two calls for the shown dialog to be the one closed.
        if(ActivityStatusCallback.getInstance().getDialogCallback() != null){
            ActivityStatusCallback.getInstance().getDialogCallback().hideDialog(sdkDialog);
        }else {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }
}
