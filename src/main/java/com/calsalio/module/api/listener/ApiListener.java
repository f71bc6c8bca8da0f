/*
 * Declares lifecycle, message, connection, receive and send callbacks, each taking at most one
 * String.
 */
package com.calsalio.module.api.listener;

public interface ApiListener {

    void onStart();

    void onMessage(String msg);

    void onFinish(String msg);

    void onConnected(String ip);

    void onDisconnected(String ip);

    void onReceive(String ip);

    void onSend(String cmd);

}
