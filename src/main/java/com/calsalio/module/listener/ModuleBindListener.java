package com.calsalio.module.listener;

/**
 * onError takes a Throwable; the steps' code and text arrive in onStatus. Implementers must
 * handle both.
 */
public interface ModuleBindListener<T> {

    void onSuccess(T deviceData);

    void onError(int errorCode, Throwable error);

    void onStatus(int statusCode, String msg);

}
