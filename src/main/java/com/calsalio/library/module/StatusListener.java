/*
 * Receives a typed success response, or failure, warning or info text.
 */
package com.calsalio.library.module;

public interface StatusListener<T> {
    public void onSuccess(T response);
    public void onFailure(String errorMsg);
    public void onWarning(String errorMsg);
    public void onInfo(String info);
}
