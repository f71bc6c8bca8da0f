package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's SSL error (not served here): the failing URL and error code of
 * Android's android.net.http.SslError.
 */
public interface SslError {
    String getUrl();

    int getPrimaryError();
}
