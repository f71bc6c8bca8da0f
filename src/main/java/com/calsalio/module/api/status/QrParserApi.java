/*
 * One method from scanned text to an int; ScanCodeParser extends it.
 */
package com.calsalio.module.api.status;

/**
 * A module's reader of QR codes the app doesn't know: the action code, or -1 when not its code.
 */
public interface QrParserApi {

    int parse(String content);
}
