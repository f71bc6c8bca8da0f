/*
 * Receives the reports of one firmware upgrade: its start, its percent progress, its completion,
 * an error text or a status message.
 */
package com.calsalio.hetbleotasdk.callback;

/** What a firmware upgrade reports: its start, progress (0-100), end, an error or a status line. */
public interface OtaCallback {
    void onStartUpgrade();

    void onProgress(int progress);

    void onCompleted();

    void onError(String error);

    void onMessage(String message);
}
