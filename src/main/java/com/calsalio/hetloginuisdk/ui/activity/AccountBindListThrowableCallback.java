package com.calsalio.hetloginuisdk.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to AccountBindListActivity.access$2800. The activity
 * stays referenced while subscribed.
 */
final class AccountBindListThrowableCallback implements Action1 {
    private final AccountBindListActivity activity;

    private AccountBindListThrowableCallback(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    public static Action1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListThrowableCallback(accountBindListActivity);
    }

    private static Action1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListThrowableCallback(accountBindListActivity);
    }

    @Override // rx.functions.Action1
    @LambdaForm$Hidden
    public final void call(Object obj) {
        // A null error passes the cast and reaches the activity as null.
        AccountBindListActivity.access$2800(this.activity, (Throwable) obj);
    }
}
