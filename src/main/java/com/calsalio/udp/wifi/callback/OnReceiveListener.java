/*
 * Called on the UdpClient's reader thread, so a slow listener delays the next read.
 */
package com.calsalio.udp.wifi.callback;

import com.calsalio.udp.wifi.model.PacketBuffer;

/**
 * Receives each datagram a UdpClient reads.
 */
public interface OnReceiveListener {

    void onReceive(PacketBuffer packet);
}
