package com.calsalio.mattressdevs.callback;

/**
 * Two no-argument notifications, one for start and one for stop.
 */
public interface MattressCallback {
    void onStart();

    void onStop();
}
