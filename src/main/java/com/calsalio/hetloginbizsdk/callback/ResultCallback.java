/*
 * Receives an async result: either a model, or an error code and message, each tagged with an int
 * type.
 */
package com.calsalio.hetloginbizsdk.callback;

public interface ResultCallback<T> {
    void onSuccess(T model, int type);

    void onFailure(int code, String msg, int type);
}
