/*
 * Launches with a Context and reports a T result or a failure through ResultListener; finish takes
 * the Activity.
 */
package com.calsalio.library.launch;

import android.app.Activity;
import android.content.Context;

public interface ActivityLauncher<T> {
    void launch(Context context, ResultListener<T> listener);

    void finish(Activity activity);
}
