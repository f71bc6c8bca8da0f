/*
 * Adapts a LoginPresenter to an RxJava Action1 usable as an error callback. create reaches the
 * private constructor through wrap, and call casts the emitted object to Throwable before
 * forwarding it to onBindingsError.
 */
package com.calsalio.hetloginbizsdk.presenter;

import rx.functions.Action1;

/**
 * Hands a request error on to the login presenter.
 */
final class PresenterErrorAction implements Action1 {
    private final LoginPresenter presenter;

    private PresenterErrorAction(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LoginPresenter presenter) {

        return PresenterErrorAction.wrap(presenter);
    }

    private static Action1 wrap(LoginPresenter presenter) {

        return new PresenterErrorAction(presenter);
    }

    @Override
    public void call(final Object o) {

        presenter.onBindingsError((Throwable) o);
    }
}
