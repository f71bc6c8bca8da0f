/*
 * RxJava error callback used for the device-detail request. It casts the object to Throwable and
 * passes it to the presenter's onDeviceDetailError, which posts the error message as a
 * device-detail event.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class RefreshErrorAction implements Action1 {
  private final MessageListPresenterImpl presenter;

  private RefreshErrorAction(MessageListPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(MessageListPresenterImpl presenter) {
    return new RefreshErrorAction(presenter);
  }

  @Override
  public void call(Object throwable) {
    presenter.onDeviceDetailError((Throwable) throwable);
  }
}
