/*
 * Callback interface that receives the decoded text of a scanned QR code.
 */
package com.calsalio.bind.ui.qr;

/** Told the text of a scanned code. */
public interface OnQrScanListener {
    void onQrResult(String content);
}
