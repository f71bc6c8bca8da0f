/*
 * Opens one of several control, gateway or message screens, and gives a PlugHandler's navigate
 * access to a download bean of type T.
 */
package com.calsalio.library.h5;

/**
 * 设备操作导航接口
 */
public interface PlugNavigator<T> {

    void startWiFiControlActivity();

    void startNBControlActivity();

    void startZigbeeControlActivity();

    void startBle3AControlActivity();

    void startGatewayActivity();

    void startMsgActivity();

    void startPollWiFiControlActivity();

    T getDownBean();

}
