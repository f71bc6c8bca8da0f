/*
 * init takes the ModuleListener that receives the device's frames, and release ends that. Frames
 * can be sent as raw bytes, as a command with data, as an object, or through sendBean.
 */
package com.calsalio.module.api.request;

/**
 * The device packet layer over UDP as modules look it up (ServiceLocator): it builds and sends
 * frames and hands the device's frames to the listener given at init.
 */
public interface IUdpDeviceModule extends DataService {

    void init(ModuleListener listener);

    void release();

    void send(String ip, int port, byte[] data);

    void sendCommand(String ip, int port, short command, byte[] data);

    void sendObject(Object data);
}
