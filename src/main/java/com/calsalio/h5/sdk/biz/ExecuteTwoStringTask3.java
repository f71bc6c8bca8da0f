/*
 * Wraps H5NativeBridge.doLoadH5Failed as a Runnable. The name and value are captured at creation
 * and forwarded in that order when run() executes.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteTwoStringTask3 implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String name;
  private final String value;

  private ExecuteTwoStringTask3(H5NativeBridge nativeBridge, String name, String value) {
    this.nativeBridge = nativeBridge;
    this.name = name;
    this.value = value;
  }

  /**
   * Callers use this factory because the constructor is private.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String name, String value) {
    return new ExecuteTwoStringTask3(nativeBridge, name, value);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String name, String value) {
    return new ExecuteTwoStringTask3(nativeBridge, name, value);
  }

  @Override public void run() {
    nativeBridge.doLoadH5Failed(name, value);
  }
}
