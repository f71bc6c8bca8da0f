/*
 * Delivers a typed success result, or a failure with an integer code and a message.
 */
package com.calsalio.library.launch;

public interface ResultListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);

}
