/*
 * Scan-style listener for single items found or lost, a full list, a success flag, or an error.
 */
package com.calsalio.library.ble.data;

import java.util.List;

public interface ListCallback<T> {
    void onFound(T item);

    void onLost(T item);

    void onError(Exception e);

    void onResult(boolean success);

    void onList(List<T> items);
}
