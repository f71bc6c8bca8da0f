package com.calsalio.module.listener;

/**
 * onError has two overloads, one taking a Throwable and one taking a String keyword. Implementers
 * must handle both.
 */
public interface ModuleBindListener<T> {

    void onSuccess(T deviceData);

    void onError(int errorCode, Throwable error);

    void onError(int errorCode, String keyword);

}
