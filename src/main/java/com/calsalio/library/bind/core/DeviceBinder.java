/*
 * Binds a device of type T and reports steps either to a BindStepListener, together with an
 * Activity, or to a BindStepCallback. subscribe streams AllData values and errors through RxJava
 * actions, and release ends the binder.
 */
package com.calsalio.library.bind.core;

import android.app.Activity;

import com.calsalio.library.bind.callback.BindStepCallback;
import com.calsalio.library.bind.callback.BindStepListener;

import rx.functions.Action1;

/**
 * 设备绑定器
 * @param <T> 设备绑定时传送设备信息
 * @param <AllData> 订阅接口数据类
 */
public interface DeviceBinder<T, AllData> {
    void bind(Activity context, T dbDevice, final BindStepListener bindStepListener);

    void bind(T dbDevice, BindStepCallback mBindStepCallback);

    void subscribe(Action1<AllData> onNext, Action1<Throwable> onError);

    void release();
}
