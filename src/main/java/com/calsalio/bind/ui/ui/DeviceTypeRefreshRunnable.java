package com.calsalio.bind.ui.ui;

/**
 * When run, calls finishLoadMore on the DeviceTypeActivity$9 target captured at creation.
 */
final class DeviceTypeRefreshRunnable implements Runnable {
  private final DeviceTypeActivity$9 target;

  private DeviceTypeRefreshRunnable(DeviceTypeActivity$9 target) { this.target = target; }

  public static Runnable of(DeviceTypeActivity$9 target) {
    return new DeviceTypeRefreshRunnable(target);
  }

  @Override
  public void run() {
    target.finishLoadMore();
  }
}
