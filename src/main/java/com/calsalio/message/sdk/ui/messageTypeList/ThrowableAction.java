package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

/**
 * Forwards a request failure to onRefreshListError. The argument must be a Throwable.
 */
final class ThrowableAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private ThrowableAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(MessageListPresenterImpl presenter) {
    return new ThrowableAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onRefreshListError((Throwable) arg);
  }
}
