/*
 * Lets a module claim a successful bind. Returning true means the module finishes the work itself
 * and calls the listener when done.
 */
package com.calsalio.module.api.callback;

import android.app.Activity;

/**
 * A module's hook on a bind's success: true when it takes over and reports back through the
 * listener.
 */
public interface ModuleBindCallback {

    boolean interceptBindSuccess(int moduleId, Activity activity, ModuleResultListener listener);
}
