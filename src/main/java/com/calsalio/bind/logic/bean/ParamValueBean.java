/*
 * A read-only name and value pair; nothing in the class sets its fields.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

/** A server parameter (getParamValue): its name and value. */
public class ParamValueBean implements Serializable {
    private String name;
    private String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
