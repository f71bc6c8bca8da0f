/*
 * Wraps a call to H5NativeBridge.doShowToast with five strings as a Runnable so the caller can run
 * it later. The strings are captured at creation and passed unchanged, in the same order. Building
 * the task does nothing; the bridge is touched only when run() executes.
 */
package com.calsalio.h5.sdk.biz;

final class ExecuteFiveStringTask implements Runnable {
  private final H5NativeBridge nativeBridge;
  private final String first;
  private final String second;
  private final String third;
  private final String fourth;
  private final String fifth;

  private ExecuteFiveStringTask(H5NativeBridge nativeBridge, String first, String second, String third,
      String fourth, String fifth) {
    this.nativeBridge = nativeBridge;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  /**
   * The constructor is private, so this factory is the way other classes obtain an instance.
   */
  public static Runnable create(H5NativeBridge nativeBridge, String first, String second,
      String third, String fourth, String fifth) {
    return new ExecuteFiveStringTask(nativeBridge, first, second, third, fourth, fifth);
  }

  private static Runnable createInternal(H5NativeBridge nativeBridge, String first, String second,
      String third, String fourth, String fifth) {
    return new ExecuteFiveStringTask(nativeBridge, first, second, third, fourth, fifth);
  }

  @Override public void run() {
    nativeBridge.doShowToast(first, second, third, fourth, fifth);
  }
}
