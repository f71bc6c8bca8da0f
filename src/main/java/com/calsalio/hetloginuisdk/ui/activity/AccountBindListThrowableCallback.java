/*
 * Casts each error item to Throwable and forwards it to onUnbindFailed on the
 * AccountBindListActivity given to create. The callback keeps no state and does no handling of its
 * own.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to AccountBindListActivity.onUnbindFailed. The activity
 * stays referenced while subscribed.
 */
final class AccountBindListThrowableCallback implements Action1 {
    private final AccountBindListActivity activity;

    private AccountBindListThrowableCallback(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    /**
     * Every call builds a new instance, and the private constructor and newInstance leave this as
     * the only way in from outside.
     */
    public static Action1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListThrowableCallback(accountBindListActivity);
    }

    private static Action1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListThrowableCallback(accountBindListActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable throws ClassCastException before the activity is
        // reached.
        this.activity.onUnbindFailed((Throwable) obj);
    }
}
