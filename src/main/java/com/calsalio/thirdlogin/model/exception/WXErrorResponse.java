/*
 * Decoding target for WeChat errors; errcode is an int, so it stays zero when the decoder leaves
 * it unset.
 */
package com.calsalio.thirdlogin.model.exception;

/**
 * WeChat's error body: {"errcode":..., "errmsg":...}.
 */
public class WXErrorResponse {
    private int errcode;
    private String errmsg;

    public int getErrcode() { return errcode; }
    public String getErrmsg() { return errmsg; }
}
