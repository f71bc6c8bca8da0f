/*
 * Holds one flag, false until setEnabled(true) is called, and read through isEnabled.
 */
package com.calsalio.log.monitor;

/**
 * Whether a monitor's findings are written.
 */
public class MonitorConfig {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
