/*
 * Takes the whole scanned text and returns its fields as a QrCodeBean.
 */
package com.calsalio.bind.logic.sdk.qr.decoder;

import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;

/** Reads a QR code of the JSON kind into its product id, MAC and IMEI. */
public interface QrDecoder {
    QrCodeBean decode(String content);
}
