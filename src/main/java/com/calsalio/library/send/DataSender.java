/*
 * Sends objects or byte payloads to a target, with overloads taking flags, a type or a short
 * request ID; results go to a SendCallback.
 */
package com.calsalio.library.send;

public interface DataSender {

    void start();
    void send(Object object);
    void send(String target, int flags, byte[] data);
    void send(String target, int type, short requestID, byte[] data);
    void send(Object target, short requestID, byte[] data);
    void setCallback(SendCallback callback);

}
