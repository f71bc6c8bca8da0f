/*
 * Generic in the device type T, so each bind or unbind screen can report its own device class.
 */
package com.calsalio.library.bind.ui.inter;

/**
 * Result of a bind or unbind screen: the device on success, a code and message on failure.
 */
public interface OnDevBindListener<T> {
    void onSuccess(T device);

    void onFailure(int code, String message);
}
