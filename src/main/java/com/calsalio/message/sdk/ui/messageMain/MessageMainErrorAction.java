/*
 * RxJava error callback for the category request. It casts the received object to Throwable and
 * hands it to the presenter's onMessageTypesError, which reports the error to the view.
 */
package com.calsalio.message.sdk.ui.messageMain;

import rx.functions.Action1;

final class MessageMainErrorAction implements Action1 {
  private final MessageMainPresenterImpl presenter;

  private MessageMainErrorAction(MessageMainPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MessageMainPresenterImpl presenter) {
    return new MessageMainErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onMessageTypesError((Throwable) throwable);
  }
}
