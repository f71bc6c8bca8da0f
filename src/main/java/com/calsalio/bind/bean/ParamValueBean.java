package com.calsalio.bind.bean;

import java.io.Serializable;

/** A server parameter (getParamValue): its name and value. */
public class ParamValueBean implements Serializable {
    private String name;
    private String value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
