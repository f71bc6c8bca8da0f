/*
 * Callbacks that a control page's host implements: forwarding a device command with its result
 * listener, plus web view creation and showing.
 */
package com.calsalio.h5.sdk.callback;

/**
 * The control page's side of the bridge: commands to the device and the page's life.
 */
public interface IH5ArchieveInterface {
    void sendData(String cmd, IMethodCallBack callBack);

    void onWebViewCreate();

    void onWebViewShow();
}
