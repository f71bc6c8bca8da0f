package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's SSL error (not served here): handed to onReceivedSslError for an
 * error of Android's WebView; the app reads nothing from it.
 */
public interface SslError {
}
