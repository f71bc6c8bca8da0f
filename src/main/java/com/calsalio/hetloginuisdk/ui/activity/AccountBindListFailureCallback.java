/*
 * Adapts an RxJava error callback to AccountBindListActivity by casting the untyped item to
 * Throwable and passing it to onBindFailed. That target is not the onBindListFailed used by
 * AccountBindListErrorCallback.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import rx.functions.Action1;

/**
 * Forwards errors to AccountBindListActivity.onBindFailed. Each create call makes a new instance,
 * bound to that activity.
 */
final class AccountBindListFailureCallback implements Action1 {
    private final AccountBindListActivity activity;

    private AccountBindListFailureCallback(AccountBindListActivity accountBindListActivity) {
        this.activity = accountBindListActivity;
    }

    /**
     * The constructor and newInstance are private, so this is the only outside way in.
     */
    public static Action1 create(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListFailureCallback(accountBindListActivity);
    }

    private static Action1 newInstance(AccountBindListActivity accountBindListActivity) {
        return new AccountBindListFailureCallback(accountBindListActivity);
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // A null item reaches onBindFailed as null, and an item that is not a Throwable throws
        // ClassCastException at the cast.
        this.activity.onBindFailed((Throwable) obj);
    }
}
