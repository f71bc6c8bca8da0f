/*
 * Called without arguments, before the callback, once the clients are rebuilt.
 */
package com.calsalio.basic.base.helper;

/**
 * Told when NetWorkSwitchActivity has switched the host.
 */
public interface INetWorkChangeListener {
    void sucess();
}
