/*
 * Download progress events: update gives bytes read so far and the total length, and onSuccess
 * gives the saved file path.
 */
package com.zalrivia.library.basecore.http.subscriber.callback;

/**
 * 文件下载进度回调
 */
public interface DownLoadProgressCallBack {
    void onStart();

    void update(long bytesRead, long contentLength);

    void onFailed(Throwable ex);

    void onSuccess(String path);
}
