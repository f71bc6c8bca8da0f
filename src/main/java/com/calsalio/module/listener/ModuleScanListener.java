package com.calsalio.module.listener;

/**
 * onStatus carries an int flag separately from the error path.
 */
public interface ModuleScanListener {
    void onSuccess(Object results);

    void onError(int errorCode, String msg);

    void onStatus(int flag, String msg);
}
