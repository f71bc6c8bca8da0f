/*
 * Error callback for the agree request: it holds one presenter and forwards the failure, cast to
 * Throwable, to its onAgreeError, which reports step 1012 to the view.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import rx.functions.Action1;

final class AgreeErrorAction implements Action1 {
  private final DeviceInvitePresenterImpl presenter;

  private AgreeErrorAction(DeviceInvitePresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(DeviceInvitePresenterImpl presenter) {
    return new AgreeErrorAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onAgreeError((Throwable) arg);
  }
}
