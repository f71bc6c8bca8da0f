/*
 * Singleton RxJava callback that casts each received object to Throwable and passes it to
 * QrScanActivity.reportError.
 */
package com.calsalio.bind.ui.ui;

import rx.functions.Action1;

final class QrScanErrorAction implements Action1 {

  private QrScanErrorAction(){}

  private static final QrScanErrorAction INSTANCE = new QrScanErrorAction();

  public static Action1 getInstance(){
    return INSTANCE;
  }
  @Override
  public void call(Object o) {
    QrScanActivity.reportError((Throwable) o);
  }
}
