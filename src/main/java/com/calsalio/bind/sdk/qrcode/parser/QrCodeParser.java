/*
 * Generic contract that turns a raw scanned QR string into a T.
 */
package com.calsalio.bind.sdk.qrcode.parser;

public interface QrCodeParser<T> {
    T parse(String qrCode);
}
