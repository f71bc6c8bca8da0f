/*
 * Error callback for the mark-as-read request: it casts the failure to Throwable and forwards it
 * to the presenter's onUpdateError, which reports step 1010 to the view.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import rx.functions.Action1;

final class UpdateErrorAction implements Action1 {
  private final DeviceInvitePresenterImpl presenter;

  private UpdateErrorAction(DeviceInvitePresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 of(DeviceInvitePresenterImpl presenter) {
    return new UpdateErrorAction(presenter);
  }

  @Override
  public void call(Object arg) {
    this.presenter.onUpdateError((Throwable) arg);
  }
}
