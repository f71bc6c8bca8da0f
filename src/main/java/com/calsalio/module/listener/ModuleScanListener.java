package com.calsalio.module.listener;

/**
 * onFinish carries an int flag separately from the error path.
 */
public interface ModuleScanListener {
    void onSuccess(Object results);

    void onError(int errorCode, String msg);

    void onFinish(int flag, String msg);
}
