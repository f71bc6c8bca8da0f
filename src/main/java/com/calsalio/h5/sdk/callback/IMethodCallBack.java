/*
 * Success and failure carry the same code and status pair; only the method called tells them
 * apart.
 */
package com.calsalio.h5.sdk.callback;

/**
 * The result of a page's command to its device.
 */
public interface IMethodCallBack {
    void onSucess(int code, int status);

    void onFailed(int code, int status);
}
