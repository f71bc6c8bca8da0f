/*
 * Func1 that casts each item to ApiResult and returns whatever
 * AccountBindListActivity.fetchBindedAccounts returns, so the activity method decides the value
 * handed back to the operator.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Func1;

final class AccountBindListMapFunc implements Func1 {
    /**
     * This field is final and set once in the private constructor, so every call reaches the same
     * activity.
     */
    private final AccountBindListActivity activity;

    private AccountBindListMapFunc(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    public static Func1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListMapFunc(accountBindListActivity);
    }

    private static Func1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListMapFunc(accountBindListActivity);
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        // Whatever fetchBindedAccounts returns, null included, is what this Func1 hands back to
        // its caller.
        return this.activity.fetchBindedAccounts((ApiResult) obj);
    }
}
