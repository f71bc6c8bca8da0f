/*
 * Wraps H5NativeBridge.doSetNavigationBarButton as a Runnable. The key and value are captured at
 * creation and passed in that order when run() executes.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteTwoStringTask implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String key;
  private final String value;

  private ExecuteTwoStringTask(H5NativeBridge nativeBridge, String key, String value) {
    this.nativeBridge = nativeBridge;
    this.key = key;
    this.value = value;
  }

  /**
   * This factory is needed because the constructor is private.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String key, String value) {
    return new ExecuteTwoStringTask(nativeBridge, key, value);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String key, String value) {
    return new ExecuteTwoStringTask(nativeBridge, key, value);
  }

  @Override public void run() {
    nativeBridge.doSetNavigationBarButton(key, value);
  }
}
