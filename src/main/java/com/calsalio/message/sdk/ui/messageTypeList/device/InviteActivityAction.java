/*
 * Event callback for the invite screen: it holds the activity and passes each payload unchanged,
 * with no cast, to its onDeviceDetailLoaded, which ignores null.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import rx.functions.Action1;

final class InviteActivityAction implements Action1 {
  private final HetMsgDeviceInviteActivity activity;

  private InviteActivityAction(HetMsgDeviceInviteActivity activity) {
    this.activity = activity;
  }

  public static Action1 of(HetMsgDeviceInviteActivity activity) {
    return new InviteActivityAction(activity);
  }

  @Override
  public void call(Object arg) {
    this.activity.onDeviceDetailLoaded(arg);
  }
}
