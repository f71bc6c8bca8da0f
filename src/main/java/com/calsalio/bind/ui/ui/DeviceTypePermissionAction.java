/*
 * Rx callback that casts each emitted value to Boolean and hands it to the device type activity's
 * onPermissionResult; only of creates instances.
 */
package com.calsalio.bind.ui.ui;

final class DeviceTypePermissionAction implements rx.functions.Action1 {
  private final DeviceTypeActivity activity;

  private DeviceTypePermissionAction(DeviceTypeActivity activity) { this.activity = activity; }

  public static rx.functions.Action1 of(DeviceTypeActivity activity) {
    return new DeviceTypePermissionAction(activity);
  }

  @Override
  public void call(Object granted) {
    activity.onPermissionResult((Boolean) granted);
  }
}
