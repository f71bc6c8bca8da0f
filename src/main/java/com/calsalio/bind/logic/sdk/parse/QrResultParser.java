/*
 * productId names the product whose parser is asked, and result is the raw scanned text.
 */
package com.calsalio.bind.logic.sdk.parse;

/** A product's own reader of its QR codes: the text to hand back, or null when not its code. */
public interface QrResultParser {
    String parse(int productId, String result);
}
