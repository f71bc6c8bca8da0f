/*
 * Declares status reads, with or without a message, and an Activity check that reports through
 * StatusCallback.
 */
package com.calsalio.module.api.status;

import android.app.Activity;

public interface StatusChecker {

    int getStatus();

    int getStatus(String msg);

    int check(Activity activity, StatusCallback callback);

}
