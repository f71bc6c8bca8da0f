/*
 * Set on UdpDataManager and called on the socket's reader thread with each frame that parsed.
 */
package com.calsalio.udp.core.observer;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * Receives each device frame UdpDataManager reads and parses.
 */
public interface PacketObserver {

    void receive(PacketModel packet);
}
