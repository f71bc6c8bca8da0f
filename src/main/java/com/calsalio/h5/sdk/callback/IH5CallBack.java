/*
 * Asynchronous answer to a page's data request: JSON on success, or a code and message on failure.
 */
package com.calsalio.h5.sdk.callback;

/**
 * Answers a page's data request with JSON.
 */
public interface IH5CallBack {
    void onSucess(String json);

    void onFailed(int code, String msg);
}
