/*
 * Turns an untyped RxJava error item into a typed call on AccountBindListActivity: call casts the
 * Object to Throwable and passes it on, with no handling of its own.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Error handler that forwards the Throwable to AccountBindListActivity.onBindListFailed. Each create
 * call makes a new instance.
 */
final class AccountBindListErrorCallback implements Action1 {
    private final AccountBindListActivity activity;

    private AccountBindListErrorCallback(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    /**
     * The constructor and newInstance are private, so outside code can only get an instance here,
     * and each call builds a new one.
     */
    public static Action1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListErrorCallback(accountBindListActivity);
    }

    private static Action1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListErrorCallback(accountBindListActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // An item that is not a Throwable fails the cast with ClassCastException before
        // onBindListFailed runs.
        this.activity.onBindListFailed((Throwable) obj);
    }
}
