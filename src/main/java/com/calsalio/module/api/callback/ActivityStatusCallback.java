/*
 * Declares a handler that takes an int status, an Activity and a MessageCallback, and returns a
 * boolean.
 */
package com.calsalio.module.api.callback;

import android.app.Activity;

public interface ActivityStatusCallback {

    boolean handle(int status, Activity activity, MessageCallback callback);

}
