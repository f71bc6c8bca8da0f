package com.calsalio.hetlogmanagersdk.logConfig;

import java.io.Serializable;

/**
 * A remote setting: its name and its value, a JSON text for the log switches.
 */
public class ParamValueBean implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
