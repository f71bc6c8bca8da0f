/*
 * A single no-argument action to run when invoked.
 */
package com.zalrivia.library.ble.android.a;

/**
 * 触发器
 */

public interface Trigger {
    void execute();
}
