/*
 * Called only after the HTTP clients have been rebuilt on that host.
 */
package com.calsalio.basic.base.helper;

/**
 * Told the host NetWorkSwitchActivity switched to.
 */
public interface INetWorkChangeCallback {
    void onChanged(String host);
}
