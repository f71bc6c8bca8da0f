/*
 * Reports scan start, each scanned device of type T, or an error string.
 */
package com.calsalio.library.connect.callback;

/**
 * 蓝牙扫描过程返回回调
 */
public interface ScanCallback2<T> {
    void onStart();

    void onScanned(T device);

    void onError(String error);
}
