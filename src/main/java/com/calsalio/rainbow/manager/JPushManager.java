/*
 * One manager per process that keeps the application context, so the activity or service passed on
 * first use is not held.
 */
package com.calsalio.rainbow.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Ties push messages to the signed-in user: the user id becomes the push alias on login and is
 * removed on logout.
 */
public class JPushManager {
    private static JPushManager instance;
    private final Context context;
    /**
     * Each alias call takes a new number counting up from 1, which lets JPush's callbacks tell the
     * requests apart.
     */
    private int sequence;

    private JPushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot build two managers.
     */
    public static synchronized JPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new JPushManager(context);
        }
        return instance;
    }

    public void bindUser(String userId) {
        JPushInterface.setAlias(context, ++sequence, userId);
    }

    public void unbindUser() {
        JPushInterface.deleteAlias(context, ++sequence);
    }
}
