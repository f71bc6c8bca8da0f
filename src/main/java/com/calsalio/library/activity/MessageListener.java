/*
 * Receives one text message, for example from an ActivityHandler after setListener.
 */
package com.calsalio.library.activity;

public interface MessageListener {
    void onMessage(String msg);
}
