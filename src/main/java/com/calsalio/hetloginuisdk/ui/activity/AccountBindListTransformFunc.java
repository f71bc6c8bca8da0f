package com.calsalio.hetloginuisdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Func1;

/**
 * A Func1 whose return value, taken from AccountBindListActivity.reloadBindState, is handed back to
 * the operator. The Action1 callbacks return nothing.
 */
final class AccountBindListTransformFunc implements Func1 {
    private final AccountBindListActivity activity;

    private AccountBindListTransformFunc(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    public static Func1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListTransformFunc(accountBindListActivity);
    }

    private static Func1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListTransformFunc(accountBindListActivity);
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        // Needs the activity as well as the ApiResult, unlike AccountBindListExtractFunc.
        return this.activity.reloadBindState((ApiResult) obj);
    }
}
