/*
 * Action1 that casts each emitted item to ApiResult and delivers it to onBindListRefreshed on the
 * AccountBindListActivity captured at creation.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class AccountBindListUpdateCallback implements Action1 {
    /**
     * This field is final and set once by the private constructor, so every call reaches the same
     * activity.
     */
    private final AccountBindListActivity activity;

    private AccountBindListUpdateCallback(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    public static Action1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListUpdateCallback(accountBindListActivity);
    }

    private static Action1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListUpdateCallback(accountBindListActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here.
        this.activity.onBindListRefreshed((ApiResult) obj);
    }
}
