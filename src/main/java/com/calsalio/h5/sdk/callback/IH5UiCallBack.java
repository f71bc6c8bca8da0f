/*
 * There is no failure method, so any outcome must be told inside the JSON string.
 */
package com.calsalio.h5.sdk.callback;

/**
 * Answers a page's UI request (a dialog's button, ...) with JSON.
 */
public interface IH5UiCallBack {
    void onSucess(String json);
}
