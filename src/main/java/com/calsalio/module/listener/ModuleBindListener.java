package com.calsalio.module.listener;

/**
 * Hears a module's bind: the bound device, a failure with its Throwable, and each step's code
 * and text. Its implementations write either of two sets of names; each set forwards to the
 * other.
 */
public interface ModuleBindListener<T> {

    void onSuccess(T deviceData);

    default void onError(int errorCode, Throwable error) {
        onFailed(errorCode, error);
    }

    default void onStatus(int statusCode, String msg) {
        onMessage(statusCode, msg);
    }

    default void onFailed(int errorCode, Throwable error) {
        onError(errorCode, error);
    }

    default void onMessage(int statusCode, String msg) {
        onStatus(statusCode, msg);
    }
}
