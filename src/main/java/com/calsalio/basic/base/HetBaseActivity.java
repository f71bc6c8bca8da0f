/*
 * Every screen adds itself to ActivityManager on create and removes itself on destroy. It also
 * subscribes to the "loginout" tag on RxBus, with its own class as owner. A post to that tag
 * reaches onLoginoutListener on the main thread. onDestroy unregisters by class, which drops every
 * subscription kept under that class.
 */
package com.calsalio.basic.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ToastUtil;

import rx.functions.Action1;

/**
 * Root of the app's screens: keeps itself in ActivityManager and hears the "loginout" event that
 * is posted when the session ends, handing it to onLoginoutListener.
 */
public class HetBaseActivity extends AppCompatActivity {
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().addActivity(this);
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // String.valueOf would turn null into "null", so null is passed through unchanged.
                onLoginoutListener(o == null ? null : String.valueOf(o));
            }
        }, getClass());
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
        RxBus.getInstance().unregister(getClass());
        ActivityManager.getInstance().removeActivity(this);
    }
}
