/*
 * BleMattressPresenter's listener forwards the link and real-time events to its screen and ignores
 * the sync and box ones.
 */
package com.calsalio.mattressdevs.operate;

/**
 * What a BLE mattress's connection reports to its screen: link state, history sync (start,
 * progress, the synced bytes or a failure), real-time data (or none this time), the release of the
 * link and the state of the mattress's box.
 */
public interface MattressBleCallback {
    void onSyncSuccess(byte[] msg);

    void onSyncFailure();

    void onSyncStart();

    void onSyncProgress(int progress);

    void onBleConnected();

    void onBleConnecting();

    void onBleDisconnected();

    void onBleRelease();

    void onRealTimeData(byte[] msg);

    /**
     * BleMattressPresenter turns this into onRealTimeFailed for its screen.
     */
    void onRealTimeIdle();

    void onBoxStateChanged(boolean onLine, int power);
}
