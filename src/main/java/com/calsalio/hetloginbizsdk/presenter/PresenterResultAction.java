/*
 * Adapts a LoginPresenter to an RxJava Action1 for result values. create reaches the private
 * constructor through wrap, and each call casts the emitted object to a raw ApiResult and forwards
 * it to checkResult.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Hands an API result on to the login presenter.
 */
final class PresenterResultAction implements Action1 {
    private final LoginPresenter presenter;

    private PresenterResultAction(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(LoginPresenter presenter) {

        return PresenterResultAction.wrap(presenter);
    }

    private static Action1 wrap(LoginPresenter presenter) {

        return new PresenterResultAction(presenter);
    }

    @Override
    public void call(final Object o) {

        presenter.checkResult((ApiResult) o);
    }
}
