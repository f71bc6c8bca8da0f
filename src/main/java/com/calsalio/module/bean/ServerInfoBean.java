/*
 * Address and port have getters only. The port is an int here, while PacketEncoder.encode takes
 * its port as a short.
 */
package com.calsalio.module.bean;

import java.io.Serializable;

/**
 * The server a bound device reports to (the bind config's answer): its address and port.
 */
public class ServerInfoBean implements Serializable {
    private String serverIp;
    private int serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }
}
