/*
 * Downloads plugs from T parameters or H5 plugs from E parameters, reporting to LISTENER; also has
 * a release call.
 */
package com.calsalio.library.h5;

public interface PlugOperator<T, E, LISTENER> {
    void downloadPlug(T param, LISTENER listener);

    void downloadH5Plug(E param, LISTENER listener);

    void download(LISTENER listener);

    void release();
}
