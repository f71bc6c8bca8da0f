/*
 * The singleton is created lazily and subscribes to the RxBus "loginout" event in its constructor,
 * so nothing listens until the first getInstance. onTerminate unregisters that same Observable and
 * drops the instance.
 */
package com.calsalio.basic.data.api.token;

import com.calsalio.basic.base.RxBus;

import rx.Observable;
import rx.functions.Action1;

/**
 * Ends the session when "loginout" is posted (the server refused the token): clears the saved
 * AuthModel. onTerminate stops listening.
 */
public class UserLoginStatusManager {
    private static UserLoginStatusManager instance;
    private Observable loginOut;

    private UserLoginStatusManager() {
        loginOut = RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                TokenManager.getInstance().clearAuth();
            }
        });
    }

    public static synchronized UserLoginStatusManager getInstance() {
        if (instance == null) {
            instance = new UserLoginStatusManager();
        }
        return instance;
    }

    public synchronized void onTerminate() {
        if (loginOut != null) {
            RxBus.getInstance().unregister("loginout", loginOut);
            loginOut = null;
        }
        // Dropping the instance lets the next getInstance build a fresh one with a new
        // subscription.
        instance = null;
    }
}
