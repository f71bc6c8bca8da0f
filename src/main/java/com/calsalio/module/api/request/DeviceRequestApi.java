/*
 * Extends HttpApi with overloaded request and send calls. They identify the target by device type
 * and MAC, by URL with an optional message and body, by arbitrary data, or by IP and port, and
 * every overload reports through a RequestCallback.
 */
package com.calsalio.module.api.request;

public interface DeviceRequestApi extends HttpApi {

    void request(int devType, String devMac, String bindCode, RequestCallback callback);

    void request(int devType, String devMac, int devSubType, int productId, int moudleId, int bindType, String appSecret, RequestCallback callback);

    void request(String url, RequestCallback callback);

    void request(String url, String msg, String body, RequestCallback callback);

    void send(String url, String msg, String body, RequestCallback callback);

    void send(String url, RequestCallback callback);

    void request(RequestCallback callback);

    void request(Object data, RequestCallback callback);

    void request(String ip, int port, RequestCallback callback);

    void request(String ip, int port, String tag, int command, RequestCallback callback);
}
