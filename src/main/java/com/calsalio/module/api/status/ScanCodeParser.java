package com.calsalio.module.api.status;

/**
 * A module's reader of scanned codes, under the name the QR scan manager looks up.
 */
public interface ScanCodeParser extends QrParserApi {
}
