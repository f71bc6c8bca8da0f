/*
 * Generic over the type of data a successful call returns. An error carries an int code together
 * with its cause.
 */
package com.calsalio.module.api.request;

/**
 * Answer of one bind-service call: the data, an error with its code, and the end of the call.
 */
public interface ApiCallback<T> {

    void onSuccess(T data);

    void onError(int code, Throwable throwable);

    void onFinish();
}
