/*
 * Ties one control page's web view to its native bridge. The constructor attaches the bridge and
 * sets up the web view, so loadUrl works as soon as the manager exists. The update methods then
 * push device data to the page by calling named webInterface functions through the same bridge.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;

import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.biz.H5WebManager;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.tencent.smtt.sdk.WebView;

/**
 * Joins a control page's web view, its JS bridge and the app's side of the bridge: loads the
 * plug's page and pushes the device's data and state to the page's webInterface object.
 */
public class H5BridgeManager {
    private final H5WebManager webManager;
    private final H5NativeBridge nativeBridge;

    public H5BridgeManager(Activity activity, WebView webView, H5NativeBridge nativeBridge, IH5BridgeInterface bridgeInterface) {
        this.nativeBridge = nativeBridge;
        // The same bridge and bridge interface go to both the bridge itself and H5WebManager, so
        // both work against one bridge.
        nativeBridge.attach(activity, webView, bridgeInterface);
        webManager = new H5WebManager(activity, webView, nativeBridge, bridgeInterface);
        webManager.setupWebView();
    }

    public void loadUrl(String url) {
        webManager.loadUrl(url);
    }

    public void updateConfigData(String json) {
        // Calls the page-side function by name with the JSON as its argument; the page must expose
        // webInterface.updateConfigData for the call to reach it.
        nativeBridge.callJs("webInterface.updateConfigData", json);
    }

    public void updateRunData(String json) {
        nativeBridge.callJs("webInterface.updateRunData", json);
    }

    public void updateErrorData(String json) {
        nativeBridge.callJs("webInterface.updateErrorData", json);
    }

    /** 1 online, 0 offline. */
    public void updateDeviceState(int state) {
        // The state goes over as decimal text, so 1 becomes "1".
        nativeBridge.callJs("webInterface.updateDeviceState", String.valueOf(state));
    }
}
