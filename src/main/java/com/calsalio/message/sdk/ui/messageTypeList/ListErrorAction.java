package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

/**
 * Forwards an agree failure to onAgreeFriendError. The argument must be a Throwable.
 */
final class ListErrorAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private ListErrorAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(MessageListPresenterImpl presenter) {
    return new ListErrorAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onAgreeFriendError((Throwable) arg);
  }
}
