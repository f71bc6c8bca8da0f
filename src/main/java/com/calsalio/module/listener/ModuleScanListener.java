package com.calsalio.module.listener;

/**
 * Hears a module's device scan: each device found, a failure, and the steps' status. Its
 * implementations write either of two sets of names; each set forwards to the other.
 */
public interface ModuleScanListener {

    default void onSuccess(Object results) {
        onDeviceFound(results);
    }

    default void onError(int errorCode, String msg) {
        onFailed(errorCode, msg);
    }

    default void onStatus(int flag, String msg) {
        onMessage(flag, msg);
    }

    default void onDeviceFound(Object results) {
        onSuccess(results);
    }

    default void onFailed(int errorCode, String msg) {
        onError(errorCode, msg);
    }

    default void onMessage(int flag, String msg) {
        onStatus(flag, msg);
    }
}
