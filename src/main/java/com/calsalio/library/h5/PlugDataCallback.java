/*
 * Single-method sink that receives one data value of type T.
 */
package com.calsalio.library.h5;

public interface PlugDataCallback<T> {

    void onData(T data);
}
