/*
 * A single callback whose result text is defined by each module.
 */
package com.calsalio.module.api.callback;

/**
 * Told when a module that took over a bind's success has finished with it.
 */
public interface ModuleResultListener {

    void onResult(String result);
}
