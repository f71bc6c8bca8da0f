/*
 * Opens bind or unbind screens from an Activity and reports through an OnDevBindListener typed on
 * T; one showBind overload also passes extra E parameters.
 */
package com.calsalio.library.bind.ui;

import android.app.Activity;

import com.calsalio.library.bind.ui.inter.OnDevBindListener;

/**
 * 设备绑定相关界面
 * @param <T> 设备类
 * @param <E> 绑定界面额外传参
 */
public interface BindUi<T, E> {
    void showBind(Activity activity, OnDevBindListener<T> devBindListener);

    void showBind(Activity activity, E params, OnDevBindListener<T> devBindListener);

    void showUnbind(Activity activity, OnDevBindListener<T> devBindListener);
}
