/*
 * Unchecked, so it can be thrown from decoding code without a throws clause; errorCode keeps the
 * platform's number.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * An answer that the platform marked as an error, with the platform's code and message.
 */
public class ResultException extends RuntimeException {
    private final int errorCode;

    public ResultException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
