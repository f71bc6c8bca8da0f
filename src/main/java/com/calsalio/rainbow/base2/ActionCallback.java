/*
 * A callback with one no-argument onConfirm hook, called once an action is confirmed.
 */
package com.calsalio.rainbow.base2;

public interface ActionCallback {
    void onConfirm();
}
