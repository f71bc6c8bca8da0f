/*
 * Turns an RxJava error callback into a call to H5NativeBridge.onRequestError, passing the name
 * fixed at creation along with the emitted Throwable.
 */
package com.calsalio.h5.sdk.biz;

import rx.functions.Action1;

final class ErrorCallback implements Action1 {
  private final H5NativeBridge nativeBridge;
  private final String name;

  private ErrorCallback(H5NativeBridge nativeBridge, String name) {
    this.nativeBridge = nativeBridge;
    this.name = name;
  }

  public static Action1 create(H5NativeBridge nativeBridge, String name) {
    return new ErrorCallback(nativeBridge, name);
  }

  private static Action1 createInternal(H5NativeBridge nativeBridge, String name) {
    return new ErrorCallback(nativeBridge, name);
  }

  /**
   * Anything other than a Throwable fails this cast with ClassCastException.
   */
  @Override public void call(Object o) {
    nativeBridge.onRequestError(name, (Throwable) o);
  }
}
