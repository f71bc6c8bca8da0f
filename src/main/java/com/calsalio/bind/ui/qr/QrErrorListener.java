/*
 * Receives failures from the scan screens, such as camera probe or open errors.
 */
package com.calsalio.bind.ui.qr;

public interface QrErrorListener {
     void onError(Throwable throwable);
}
