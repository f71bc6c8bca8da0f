/*
 * Holds one BroadcastReceiver for connectivity changes: register creates it on the application
 * context, and release unregisters it. Each broadcast becomes a post of a Boolean from
 * NetworkUtil.isConnected on the EVENT_NETWORK_CHANGE tag. Listeners subscribe through RxBus, not
 * to the receiver.
 */
package com.calsalio.basic.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.utils.NetworkUtil;

/**
 * Watches connectivity once registered and posts "network_change" on RxBus with whether the
 * device is connected.
 */
public class InternetManaeger {
    public static final String EVENT_NETWORK_CHANGE = "network_change";
    private static final InternetManaeger instance = new InternetManaeger();
    private Context context;
    private BroadcastReceiver receiver;

    public static InternetManaeger getInstnce() {
        return instance;
    }

    public synchronized void register(Context context) {
        // A second register is ignored while a receiver exists, so only one receiver posts.
        if (receiver != null) {
            return;
        }
        // The application context is kept, so the receiver is not tied to the screen that
        // registered it.
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                RxBus.getInstance().post(EVENT_NETWORK_CHANGE, NetworkUtil.isConnected(c));
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field lets a later register create a fresh receiver.
            receiver = null;
        }
    }
}
