/*
 * Base activity for the friend screens. It ties together the lifecycle, navigation animations, top
 * bar helpers and toasts. The animation ids are static and shared by every instance, so
 * startWithAnim or startForResultWithAnim change the transitions that the overridden
 * startActivity, startActivityForResult and finish use afterwards. onResume calls the abstract
 * loadData each time the screen comes to the foreground. initView looks up the top bar that the
 * title and button helpers rely on, and views passed to setClickListeners are routed to onClick,
 * which subclasses override and chain to with super.onClick.
 */
package com.calsalio.hetfriendlibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.ToastUtil2;

public abstract class HetFriendBaseActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> implements View.OnClickListener {

    /**
     * Public dialog slot for subclasses; HetFriendListActivity declares its own private dialog
     * field, which hides this one.
     */
    public CommonDialog dialog;
    protected CommonTopBar topBar;
    /**
     * Both click times are epoch milliseconds taken from System.currentTimeMillis.
     */
    private long previousClickTime;//记录上一次点击时间
    private long lastClickTime;//记录当前点击时间

    /**
     * Transition pair applied when this activity starts another. It is static, so a change made
     * through startWithAnim holds for all instances until it is changed again.
     */
    private static int enterAnim = R.anim.push_in_right;
    private static int exitAnim = R.anim.push_out_left;
    /**
     * Transition pair applied by finish when this screen closes.
     */
    private static int finishEnterAnim = R.anim.push_in_left;
    private static int finishExitAnim = R.anim.push_out_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so subclasses reload after coming back from
        // another screen.
        loadData();  //加载数据
    }

    public abstract void loadData();

    /**
     * 配置
     */
    @Override
    public void initView() {
        // Stays null when a layout has no view with this id, which is why every top bar helper
        // below checks for null.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        // API 23 and later use the first status bar variant; older versions use the other.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.calsalio.basic.utils.ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            com.calsalio.basic.utils.ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the extras of the newest launch
        // instead of the first one.
        setIntent(intent);
    }


    @Override
    protected void onLoginoutListener(String errorCode) {
        super.onLoginoutListener(errorCode);
        // After the parent handles the sign-out callback, this screen is removed through the
        // shared activity manager.
        ActivityManager.getInstance().finishActivity(this);
    }


    public static void startWithAnim(Context context, Class<?> clazz, int enter, int exit, int finishEnter, int finishExit) {
        // A zero argument keeps the current value; for example startWithAnim(ctx, X, 0, a, 0, 0)
        // changes only the exit animation.
        if (0 != enter) {
            enterAnim = enter;
        }
        if (0 != exit) {
            exitAnim = exit;
        }
        if (0 != finishEnter) {
            finishEnterAnim = finishEnter;
        }
        if (0 != finishExit) {
            finishExitAnim = finishExit;
        }
        // The context is cast to Activity, so callers must pass an Activity here.
        AppTools.startForwardActivity((Activity) context, clazz);

    }

    public static void startForResultWithAnim(Activity mActivity, Class<?> clazz, int requestCode
            , Bundle bundle, int enter, int exit, int finishEnter, int finishExit) {
        if (0 != enter) {
            enterAnim = enter;
        }
        if (0 != exit) {
            exitAnim = exit;
        }
        if (0 != finishEnter) {
            finishEnterAnim = finishEnter;
        }
        if (0 != finishExit) {
            finishExitAnim = finishExit;
        }
        // The bundle's extras are copied into the intent, and CLEAR_TOP closes any activities
        // above an existing instance of the target.
        Intent intent = new Intent(mActivity, clazz);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //返回数据activity
        mActivity.startActivityForResult(intent, requestCode);
        // The static pair, possibly just updated above, is applied right after the launch.
        mActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 跳转到目标页面,使用在默认动画
     *
     * @param mContext
     * @param clazz
     */
    public static void startForward(Context mContext, Class<?> clazz) {
        AppTools.startForwardActivity((Activity) mContext, clazz);
    }


    /**
     * Opens the target screen; with close, this screen finishes too.
     */
    public void jumpToTarget(Class<?> target, boolean close) {
        // Goes through the overridden startActivity, so the current enter and exit animations
        // apply.
        startActivity(new Intent(this, target));
        if (close) {
            finish();
        }
    }

    public void jumpToTarget(Class<?> target) {
        jumpToTarget(target, false);
    }

    /**
     * View设置点击事件
     *
     * @param views
     */
    public void setClickListeners(final View... views) {
        // Null arrays and null entries are skipped, so callers can pass views that a layout may
        // lack.
        if (views != null && views.length > 0) {
            for (View v : views) {
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * overridePendingTransition is called right after each start so that it affects that
     * transition; all three start overrides follow this order.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        //加上默认的动画
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close uses the finish pair instead of the system
        // default.
        overridePendingTransition(finishEnterAnim, finishExitAnim);//关闭时加上默认的动画
    }


    /**
     * 记录点击时间
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both branches store this click's time as the previous one, so each comparison measures
        // the gap since the most recent click.
        lastClickTime = System.currentTimeMillis();
        if (lastClickTime - previousClickTime < 1000) {
            previousClickTime = lastClickTime;
            return;
        } else {
            previousClickTime = lastClickTime;
        }

    }


    protected void resetTopBar() {
        if (null != topBar) {
            topBar.reset();
        }
    }

    protected void setTopBarTitle(String title) {
        if (null != topBar) {
            topBar.setTitle(title);
        }
    }

    protected void hideLeftRedDot() {
        if (null != topBar) {
            topBar.setLeftRedDot(false);
        }
    }


    protected void setTopBarRightText(String text, View.OnClickListener onClickListener) {
        if (null != topBar) {
            topBar.addTextButton(text, onClickListener);
        }
    }

    protected void setTopBarRightIcon(int resId, View.OnClickListener onClickListener) {
        if (null != topBar) {
            topBar.addIconButton(resId, onClickListener);
        }
    }


    /**
     * Resolves the string resource, then shows it the same way showToast does.
     */
    public void showToastRes(@StringRes int nid) {
        ToastUtil2.show(mContext, getString(nid));
    }

    /**
     * Toast信息
     *
     * @param msg
     */
    public void showToast(String msg) {
        ToastUtil2.show(mContext, msg);
    }

    /**
     * 提示信息
     *
     * @param message
     */
    @Override
    public void tips(String message) {
        // Presenter tips are shown as toasts through showToast.
        showToast(message);
    }
}
