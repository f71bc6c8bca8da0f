package com.calsalio.library.h5;

public interface PlugOperator<T, E, LISTENER> {
    void operate(T operateFlag, LISTENER listener);

    void send(E operateFlag, LISTENER listener);

    void start();

    /**
     * A listener can be set here or passed on each operate and send call.
     */
    void setListener(LISTENER listener);
}
