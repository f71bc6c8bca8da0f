/*
 * Declares a socket connect, byte sends to an IP and port, a disconnect by MAC, and port
 * listening.
 */
package com.calsalio.module.api.request;

public interface SocketApi {
    void connect();

    void send(String ip, int port, byte[] data);

    void disconnect(String mac);

    void listen(int port,UdpDataCallback callback);
}
