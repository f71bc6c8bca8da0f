package com.calsalio.rainbow.rebase.sleep.presenter;

import rx.functions.Action1;

/**
 * RxBus callback that passes each event to MainPresenter.onLogoutSuccess with the presenter it was
 * created for; because the constructor is private, instances come only from create.
 */
final class JPushUnregisterAction implements Action1{

    private final MainPresenter presenter;

    private JPushUnregisterAction(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MainPresenter presenter) {
        return new JPushUnregisterAction(presenter);
    }

    @Override
    public void call(Object o) {
        MainPresenter.onLogoutSuccess(presenter, o);
    }
}
