/*
 * Receives one event of type T; ListenerRegistry calls it only with non-null data.
 */
package com.calsalio.library.listener;

/**
 * 监听者
 */

public interface Listener<T> {

    void onEvent(T data);

}
