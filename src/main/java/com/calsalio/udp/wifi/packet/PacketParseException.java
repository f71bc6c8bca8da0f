/*
 * Checked exception thrown by the frame parser, with a message naming the check that failed.
 */
package com.calsalio.udp.wifi.packet;

/**
 * A datagram that is not a whole device frame (wrong start byte, length or checksum).
 */
public class PacketParseException extends Exception {

    public PacketParseException(String message) {
        super(message);
    }
}
