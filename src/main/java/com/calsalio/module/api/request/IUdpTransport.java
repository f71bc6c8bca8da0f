/*
 * open takes the local port and the listener, and close ends it. configure takes one address,
 * while send can reach any ip and port.
 */
package com.calsalio.module.api.request;

/**
 * A UDP socket as modules look it up (ServiceLocator): opened on a local port, it sends to an
 * address and hands each datagram it reads to the listener.
 */
public interface IUdpTransport {

    void open(int localPort, DataListener listener);

    void send(String ip, int port, byte[] data);

    void configure(String ip);

    void close();
}
