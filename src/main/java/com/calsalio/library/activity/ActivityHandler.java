/*
 * Acts on an Activity for a typed operation flag, optionally with an error message, and reports
 * text to a set MessageListener.
 */
package com.calsalio.library.activity;

import android.app.Activity;

public interface ActivityHandler<T> {
    void handle(Activity activity, T operateFlag);

    void handle(Activity activity, T operateFlag, String errorMessage);

    void setListener(MessageListener listener);

}
