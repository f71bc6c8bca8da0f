/*
 * Wraps H5NativeBridge.doTips as a Runnable. The single string is captured at creation and passed
 * when run() executes.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteStringTask implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String name;

  private ExecuteStringTask(H5NativeBridge nativeBridge, String name) {
    this.nativeBridge = nativeBridge;
    this.name = name;
  }

  /**
   * This factory is required because the constructor is private.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String name) {
    return new ExecuteStringTask(nativeBridge, name);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String name) {
    return new ExecuteStringTask(nativeBridge, name);
  }

  @Override public void run() {
    nativeBridge.doTips(name);
  }
}
