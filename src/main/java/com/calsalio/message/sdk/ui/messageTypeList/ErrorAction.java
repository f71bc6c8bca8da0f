package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

/**
 * Forwards a failure to onDeleteMessageError. The argument must be a Throwable.
 */
final class ErrorAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private ErrorAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(MessageListPresenterImpl presenter) {
    return new ErrorAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onDeleteMessageError((Throwable) arg);
  }
}
