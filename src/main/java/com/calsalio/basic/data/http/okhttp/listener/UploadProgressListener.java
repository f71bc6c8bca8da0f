/*
 * Has a single method, so an anonymous class or lambda can implement it.
 */
package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress of an upload: bytes written so far and the total.
 */
public interface UploadProgressListener {
    void onProgress(long bytesWritten, long contentLength);
}
