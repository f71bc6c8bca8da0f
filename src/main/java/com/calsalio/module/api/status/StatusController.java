/*
 * Declares start and stop calls on an Activity, each reporting through StatusCallback.
 */
package com.calsalio.module.api.status;

import android.app.Activity;

public interface StatusController {

    void start(Activity activity, StatusCallback callback);

    void stop(Activity activity, StatusCallback callback);

}
