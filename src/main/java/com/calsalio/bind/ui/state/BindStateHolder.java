/*
 * Process-wide holder for the bind flow's state; the one instance is created on first use. It
 * keeps no fields of its own, so clearing it means clearing the logic layer's state.
 */
package com.calsalio.bind.ui.state;

import com.calsalio.bind.logic.BindLogicManager;

/** The state of the bind flow in progress; a new flow starts from a clean one. */
public class BindStateHolder {
    private static BindStateHolder instance;

    /**
     * Synchronized, so two threads asking at once still share a single instance.
     */
    public static synchronized BindStateHolder getInstance() {
        if (instance == null) {
            instance = new BindStateHolder();
        }
        return instance;
    }

    /**
     * Delegates to the logic manager's reset, which is where the flow's state actually lives.
     */
    public void reset() {
        BindLogicManager.getInstance().reset();
    }
}
