/*
 * Casts each item an RxJava stream delivers to ApiResult and hands it to onBindListLoaded on the
 * AccountBindListActivity captured when create was called.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class AccountBindListApiResultCallback implements Action1 {
    private final AccountBindListActivity activity;

    private AccountBindListApiResultCallback(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    /**
     * Each call returns a new instance tied to the given activity.
     */
    public static Action1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListApiResultCallback(accountBindListActivity);
    }

    private static Action1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListApiResultCallback(accountBindListActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here, and a null item passes
        // the cast and reaches the activity as null.
        this.activity.onBindListLoaded((ApiResult) obj);
    }
}
