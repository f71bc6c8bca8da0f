/*
 * Api.download calls onStart first, then update per chunk and once more with done true, then
 * either onComplete or onFailed.
 */
package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress of a download: start, bytes read so far against the total (-1 when unknown), the
 * saved file's path at the end, or the failure.
 */
public interface DownloadProgressListener {
    void onStart();

    void update(long bytesRead, long contentLength, boolean done);

    void onFailed(Throwable throwable);

    void onComplete(String filePath);
}
