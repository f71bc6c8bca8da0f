/*
 * Called on the socket's reader thread for parsed frames that have a MAC and whose command is
 * neither CMD_CONFIG_ACK nor CMD_ONLINE.
 */
package com.calsalio.udp.core.smartlink.callback;

import com.calsalio.udp.wifi.model.PacketModel;

/**
 * Receives the device frames of the smart link socket other than its own answers (e.g. a
 * device's replies to data sent with sendData).
 */
public interface DeviceListener {

    void onReceive(PacketModel packet);
}
