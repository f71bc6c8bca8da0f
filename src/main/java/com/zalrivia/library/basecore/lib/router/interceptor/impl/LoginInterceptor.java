/*
 * Halts routing when the user is not logged in, opens the login screen, and replays the saved
 * action once login succeeds. The router and its login callback are read when the interceptor is
 * created. process registers three bus listeners: "login_success " (ending in a space, which
 * publishers must match), "login_cancel" and "login_fail". Success re-navigates to the action read
 * before login, while cancel or failure report to the callback and reset the router. The parser
 * enables it only when the activity's "needLogin" metadata is 1.
 */
package com.zalrivia.library.basecore.lib.router.interceptor.impl;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.zalrivia.library.basecore.lib.router.Router;
import com.zalrivia.library.basecore.lib.router.interceptor.Interceptor;
import com.zalrivia.library.basecore.lib.router.interceptor.InterceptorParser;
import com.calsalio.basic.base.RxManage;
import com.calsalio.hetloginbizsdk.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;

import rx.functions.Action1;

/**
 * Desc    登录拦截器
 */

public class LoginInterceptor extends Interceptor implements InterceptorParser {
    /**
     * Read once when the instance is created and not refreshed later.
     */
    private Router router=Router.getInstance(null);
    private static final String KEY_META_LOING_INTERCEPTER = "needLogin";
    private ResultCallback mILoginCallback;
    public LoginInterceptor() {
        if (router != null) {
            mILoginCallback = router.getmILoginCallback();
        }else{
            //异常
            Log.e("LoginIngercepter","the LoginCallback is null");
        }
    }

    @Override
    public boolean process(Context context) {
        // Already logged in, so false lets the next interceptor run.
        if (LoginModelImpl.isLoggedIn()) {
            return false;
        }else{
            // Captured now so the success listener can replay it.
            String action=router.getmAction();
            startProcessAty(context);
            HetLoginActivity.launchWithAccount(context, (String) null);
            //注册登录成功事件
            RxManage.getInstance().mRxBus.register("login_success ", new Action1<Object>() {
                @Override
                public void call(Object s) {
                    Logc.debug(",,,,,msg:router登录成功");
                    // Success unregisters by the Router.class tag used at registration, while
                    // cancel and fail remove each key by name.
                    RxManage.getInstance().mRxBus.unregister(Router.class);//反注册
                    if (mILoginCallback != null) {
                        mILoginCallback.onSuccess(s, -1);
                    }
                    navigate(action);//调用navigate重新再一次来
                }
            }, Router.class);

            RxManage.getInstance().mRxBus.register("login_cancel", new Action1<Object>() {
                @Override
                public void call(Object o) {
                    Logc.debug(",,,,,msg:router取消");
                    RxManage.getInstance().mRxBus.unregister("login_success ");
                    RxManage.getInstance().mRxBus.unregister("login_fail");
                    RxManage.getInstance().mRxBus.unregister("login_cancel");
                    if (mILoginCallback != null) {
                        mILoginCallback.onFailure(-1, "取消登录", -1);
                    }
                    router.reset();//专门提供的reset方法
                }
            }, Router.class);

            RxManage.getInstance().mRxBus.register("login_fail", new Action1<Object>() {

                @Override
                public void call(Object o) {
                    RxManage.getInstance().mRxBus.unregister("login_success ");
                    RxManage.getInstance().mRxBus.unregister("login_cancel");
                    RxManage.getInstance().mRxBus.unregister("login_fail");
                    if (mILoginCallback != null) {
                        mILoginCallback.onFailure(-1, "登录失败", -1);
                    }
                    router.reset();
                }
            }, Router.class);
            // True halts the chain; navigation resumes only through the success listener.
            return true;
        }
    }

    /**
     * Subclasses can override this to open a screen before the login activity; by default none
     * is opened, so process() opens the login screen once.
     */
    protected void startProcessAty(Context context){
    }

    /**
     * Sends the action straight to navigateNow and does nothing without a router.
     */
    protected void navigate(String action){
        if(router!=null){
            router.navigateNow(action);
        }
    }

    @Override
    public Interceptor parseInterceptor(Context context, ResolveInfo info) {
        Bundle mBundle = info.activityInfo.metaData;
        if(!mBundle.containsKey(KEY_META_LOING_INTERCEPTER)){
            return null;
        }
        // The value must be stored as an integer: a missing key, 0, another number or a
        // non-integer value (read as 0) gives null.
        int isNeedLogin=mBundle.getInt(KEY_META_LOING_INTERCEPTER,0);
        if(isNeedLogin==1){
            return this;
        }
        return null;
    }
}
