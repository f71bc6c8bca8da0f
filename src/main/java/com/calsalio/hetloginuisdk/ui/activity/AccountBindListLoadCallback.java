/*
 * Success-side Action1 for AccountBindListActivity that casts the untyped item to ApiResult and
 * forwards it to onBindRequestDone. Its sibling callbacks use onBindListLoaded and
 * onBindListRefreshed instead.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Delivers each ApiResult to AccountBindListActivity.onBindRequestDone and keeps the activity reachable
 * while subscribed.
 */
final class AccountBindListLoadCallback implements Action1 {
    private final AccountBindListActivity activity;

    private AccountBindListLoadCallback(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    /**
     * The constructor and newInstance are private, so instances come only from here, one new
     * object per call.
     */
    public static Action1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListLoadCallback(accountBindListActivity);
    }

    private static Action1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListLoadCallback(accountBindListActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not an ApiResult throws ClassCastException here.
        this.activity.onBindRequestDone((ApiResult) obj);
    }
}
