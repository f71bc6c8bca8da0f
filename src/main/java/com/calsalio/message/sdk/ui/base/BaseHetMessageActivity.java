/*
 * Base activity for the message screens. It locks the screen to portrait before the parent
 * onCreate runs, looks up the shared top bar in initView, and finishes itself when the login-out
 * callback fires. Subclasses call super.initView() before using the top-bar helpers, and each
 * helper does nothing while the bar is null. jumpToTarget starts another screen.
 */
package com.calsalio.message.sdk.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;

public abstract class BaseHetMessageActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {

    /**
     * Public, and never assigned in this class, so whoever uses it must create it first.
     */
    public LoadingDialog loadingDialog;
    private CommonTopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so the portrait lock is in place before any of the parent's
        // setup runs.
        ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // This is null when the current layout has no view with this id, which is why every
        // top-bar helper below checks for null first.
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        ScreenUtils.initStatusBarColorTransparent(this);
    }


    @Override
    protected void onLoginoutListener(String intent) {
        super.onLoginoutListener(intent);
        // After the parent handles the event, this screen is closed through the shared
        // ActivityManager.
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

    /**
     * Same as passing a null bundle, so the intent carries no extras.
     */
    public void jumpToTarget(Class<?> target) {
        jumpToTarget(target, null);
    }

    protected void showBackButton() {
        if(topBar!=null) {
            topBar.showBackButton();
        }
    }

    protected void setTopBarTitle(String title) {
        if(topBar!=null) {
            topBar.setTitle(title);
        }
    }
    protected void clearLeftRedDot() {
        if(topBar!=null) {
            topBar.setLeftRedDot(false);
        }
    }

    protected void addRightText(String text, View.OnClickListener listener) {
        if(topBar!=null) {
            topBar.addRightText(text, listener);
        }
    }

    protected void addRightButton(int iconResId, View.OnClickListener listener) {
        if(topBar!=null) {
            topBar.addRightImage(iconResId, listener);
        }
    }
}
