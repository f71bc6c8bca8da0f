/*
 * Declares UDP sends addressed by ModuleBean or by IP and port, optionally with a short command,
 * plus receive, handler registration and release.
 */
package com.calsalio.module.api.request;

import com.calsalio.module.bean.ModuleBean;

public interface UdpApi {

    void send(ModuleBean moduleBean, short command, byte[] data);

    void send(String ip, int port, byte[] data);

    void send(String ip, int port, short command, byte[] data);

    void onReceive(Object data);

    void setHandler(ResponseHandler handler);

    void release();


}
