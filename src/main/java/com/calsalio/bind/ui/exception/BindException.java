/*
 * code is fixed at construction, so a caller can branch on getCode rather than on the message.
 */
package com.calsalio.bind.ui.exception;

/** A bind flow error with its code (ErrorCodes). */
public class BindException extends Exception {
    private final int code;

    public BindException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
