/*
 * Base Rx subscriber that routes results to the abstract success and failure callbacks. onStart
 * checks connectivity first; when offline it reports failure with a string resource message,
 * completes and unsubscribes. onError filters two token-expiry codes before reaching failure.
 * onCompleted clears context through realeas.
 */
package com.zalrivia.library.basecore.http.subscriber;

import android.content.Context;

import com.zalrivia.library.basecore.R;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;

import rx.Subscriber;

/**
 * 描述说明：<br>
 * T 为最后的数据类型<br>
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "BaseSubscriber";
    public Context context;

    /**
     * Matched together with REFRESH_TOKEN_EXPIRED in onError, where either code skips failure.
     */
    public static final int ACCESS_TOKEN_EXPIRED = 100010101;
    public static final int REFRESH_TOKEN_EXPIRED = 100010102;    // 这个错误码表示refreshToken过期
    public static final int OTHER_PHONE_LOGINED = 100021006;      // 在其他设备登陆

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
        realeas();
    }

    @Override
    public void onError(Throwable e) {
        // token过期的错误只记录日志，不回调failure
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;
            if (ex.getCode() == ACCESS_TOKEN_EXPIRED || ex.getCode() == REFRESH_TOKEN_EXPIRED) {
                Logc.info(TAG, ex.getMessage());
                return;
            }
        }
        failure(e);
    }

    @Override
    public void onNext(T t) {
        success(t);
    }

    /**
     * 描述说明：<br>
     * 请求成功后的回调函数，由子对象来实现<br>
     */
    public abstract void success(T result);

    /**
     * 描述说明：<br>
     * 请求失败后的回调函数，由子类进行处理<br>
     */

    public abstract void failure(Throwable e);


    @Override
    public void onStart() {
        super.onStart();
        // 无网络: the failure is reported and the request is dropped, so no later callback comes
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // context is needed here for the message, so onStart must run before onCompleted has
            // cleared it.
            failure(new Throwable(context.getResources().getString(R.string.ba_no_network)));
            onCompleted();
            unsubscribe();
        }

    }

    /**
     * 描述说明：<br>
     * 资源释放，请子类按具体的子类实现逻辑，进行释放指定的变量<br>
     */
    protected void realeas() {
        // Any later use of context on this instance, such as onStart's network check, would find
        // it null.
        context = null;
    }

}
