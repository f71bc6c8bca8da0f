/*
 * Stand-in for androidx.localbroadcastmanager's LocalBroadcastManager (Google's Maven only, not
 * served here), which the Nordic DFU library (no.nordicsemi.android:dfu) calls for its progress
 * broadcasts: the same in-process broadcasts, through the support library's LocalBroadcastManager.
 */
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcastManager {
    private final android.support.v4.content.LocalBroadcastManager delegate;

    private LocalBroadcastManager(android.support.v4.content.LocalBroadcastManager delegate) {
        this.delegate = delegate;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        // Each call makes a new wrapper, while androidx returns one shared instance; broadcasts
        // still go through the one support-library manager.
        return new LocalBroadcastManager(android.support.v4.content.LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        delegate.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        delegate.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return delegate.sendBroadcast(intent);
    }
}
