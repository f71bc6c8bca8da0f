package com.calsalio.rainbow.rebase.sleep.presenter;

import rx.functions.Action1;

/**
 * RxBus callback that passes each event to MainPresenter.onLoginSuccess together with the
 * presenter it was created for; because the constructor is private, instances come only from
 * create.
 */
final class JPushRegisterAction implements Action1{

    private final MainPresenter presenter;

    private JPushRegisterAction(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MainPresenter presenter) {
        return new JPushRegisterAction(presenter);
    }

    @Override
    public void call(Object o) {
        MainPresenter.onLoginSuccess(presenter, o);
    }
}
