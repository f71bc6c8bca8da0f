package com.calsalio.module.listener;

/**
 * onError carries a failure with its Throwable; onStatus reports each step's code and text.
 */
public interface ModuleBindListener<T> {

    void onSuccess(T deviceData);

    void onError(int errorCode, Throwable error);

    void onStatus(int statusCode, String msg);

}
