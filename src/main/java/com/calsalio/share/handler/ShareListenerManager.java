/*
 * Process-wide holder of one listener. It must be set before HetShareActivity opens, since the
 * activity reads it once when it builds the dialog; a later set replaces it.
 */
package com.calsalio.share.handler;

import com.calsalio.share.listener.ShareStateListener;

/**
 * Holds the listener that HetShareActivity's share dialog reports to.
 */
public class ShareListenerManager {
    private static final ShareListenerManager instance = new ShareListenerManager();
    private ShareStateListener listener;

    public static ShareListenerManager getInstance() {
        return instance;
    }

    public void setListener(ShareStateListener listener) {
        this.listener = listener;
    }

    public ShareStateListener getListener() {
        return listener;
    }
}
