/*
 * Serializable holder of a device id and the server IP and port to use; only the device id has a
 * setter, while the server fields are read-only here.
 */
package com.calsalio.bind.bean;

import java.io.Serializable;

/** The server's answer to device/authDevice: the device id and the server it is to talk to. */
public class RouterBean implements Serializable {
    private String deviceId;
    private String serverIp;
    private int serverPort;

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getServerIp() { return serverIp; }
    public int getServerPort() { return serverPort; }
}
