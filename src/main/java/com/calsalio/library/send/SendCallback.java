/*
 * Receives one typed send result; DataSender.setCallback takes it.
 */
package com.calsalio.library.send;

public interface SendCallback<T> {

    void onResult(T result);
}
