/*
 * Whoever starts a history read implements this; its three methods are the only channel for
 * progress and result.
 */
package com.calsalio.bluetoothoperate.proxy;

/** A history transfer from the device: progress in percent, then all of its bytes, or a failure. */
public interface IHetHistoryListener {
    void receiveFinish(byte[] data);

    void onFail(String str);

    void onProgress(int progress);
}
