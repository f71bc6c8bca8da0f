/*
 * Wraps H5NativeBridge.doSetTitle as a Runnable. The string is fixed at creation and passed to the
 * bridge when run() executes.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteStringTask3 implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String name;

  private ExecuteStringTask3(H5NativeBridge nativeBridge, String name) {
    this.nativeBridge = nativeBridge;
    this.name = name;
  }

  /**
   * The constructor is private, so this factory builds instances.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String name) {
    return new ExecuteStringTask3(nativeBridge, name);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String name) {
    return new ExecuteStringTask3(nativeBridge, name);
  }

  @Override public void run() {
    nativeBridge.doSetTitle(name);
  }
}
