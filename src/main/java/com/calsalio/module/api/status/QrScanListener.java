/*
 * A successful scan gives the decoded text as a String; a failure gives a Throwable.
 */
package com.calsalio.module.api.status;

/**
 * Receives the text of a scanned QR code, or the scan's error.
 */
public interface QrScanListener {

    void onResult(String content);

    void onError(Throwable e);
}
