/*
 * Declares a single callback that receives one String message.
 */
package com.calsalio.module.api.callback;

public interface MessageCallback {

    void onMessage(String msg);

}
