package com.calsalio.rainbow.rebase.sleep.presenter;

import rx.functions.Action1;

/**
 * Stateless shared Action1 whose call ignores its argument; MainPresenter uses it where an RxBus
 * subscription needs an action but nothing should happen.
 */
final class NoOpAction implements Action1{

    private static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {

    }
}
