/*
 * Decoding target for Weibo errors; error_code is held as a string, exactly as received.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * Weibo's error body: {"error":..., "error_code":..., "request":...}.
 */
public class SinaErrorResponse {
    private String error;
    private String error_code;
    private String request;

    public String getError() { return error; }
    public String getError_code() { return error_code; }
}
