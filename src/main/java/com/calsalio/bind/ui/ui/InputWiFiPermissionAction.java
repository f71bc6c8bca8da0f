/*
 * Rx callback that casts each emitted value to Boolean and hands it to the Wi-Fi input activity's
 * onLocationPermissionResult; instances come only from the static of factory.
 */
package com.calsalio.bind.ui.ui;

final class InputWiFiPermissionAction implements rx.functions.Action1 {
  private final DeviceInputWiFiActivity activity;

  private InputWiFiPermissionAction(DeviceInputWiFiActivity activity) { this.activity = activity; }

  public static rx.functions.Action1 of(DeviceInputWiFiActivity activity) {
    return new InputWiFiPermissionAction(activity);
  }

  @Override
  public void call(Object granted) {
    activity.onLocationPermissionResult((Boolean) granted);
  }
}
