package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's WebChromeClient (not served here): progress and window events of
 * the stand-in WebView, as Android's WebChromeClient gives them.
 */
public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onCloseWindow(WebView window) {
    }
}
