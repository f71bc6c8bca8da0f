/*
 * It is unchecked, so it can be thrown from Rx functions and from HeTHttpApi's sync calls;
 * getErrCode gives the envelope code and getMessage gives the msg.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * A reply whose envelope code is not success: the server's code and message.
 */
public class ServerException extends RuntimeException {
    private final int errCode;

    public ServerException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
