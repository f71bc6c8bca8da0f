/*
 * Listener for upgrade status text, the start of an upgrade and completion.
 */
package com.calsalio.nordicupgrade.callback;

public interface StatusListener {
    void onMessage(String message);
    void onStartUpgrade();
    void onComplete();
}
