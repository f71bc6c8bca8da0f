package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

/**
 * Forwards an update failure to onUpdateMessageError. The argument must be a Throwable.
 */
final class DeleteErrorAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private DeleteErrorAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(MessageListPresenterImpl presenter) {
    return new DeleteErrorAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onUpdateMessageError((Throwable) arg);
  }
}
