package com.calsalio.basic.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ToastUtil;

import rx.Observable;
import rx.functions.Action1;

/**
 * Root of the app's screens: keeps itself in ActivityManager and hears the "loginout" event that
 * is posted when the session ends, handing it to onLoginoutListener.
 */
public class HetBaseActivity extends AppCompatActivity {
    public Context mContext;
    private Observable loginout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().addActivity(this);
        loginout = RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                onLoginoutListener(o == null ? null : String.valueOf(o));
            }
        });
    }

    /**
     * The session ended (token refused); subclasses close themselves.
     */
    protected void onLoginoutListener(String msg) {
    }

    protected void closeActivity() {
        finish();
    }

    public void tips(String msg) {
        ToastUtil.showShortToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This screen's own "loginout" registration; another open screen of the same class keeps
        // its own.
        RxBus.getInstance().unregister("loginout", loginout);
        ActivityManager.getInstance().removeActivity(this);
    }
}
