package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's SSL error handler (not served here): the page's load goes on or
 * stops; backed by Android's android.webkit.SslErrorHandler.
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
