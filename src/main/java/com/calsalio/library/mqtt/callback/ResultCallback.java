/*
 * Base callback that reports a string result on success or a throwable on failure.
 */
package com.calsalio.library.mqtt.callback;

public interface ResultCallback {
    public void onSuccess(String data);
    public void onFailure(Throwable throwable);
}
