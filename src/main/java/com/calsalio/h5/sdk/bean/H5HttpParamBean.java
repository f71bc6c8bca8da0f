/*
 * Getter-only holder that uses int flags instead of booleans, where 1 means add the parameter.
 */
package com.calsalio.h5.sdk.bean;

/**
 * A page's request to another host: method, which of the app's parameters to add (1: add) and
 * its own data.
 */
public class H5HttpParamBean {
    private String method;
    private int isHttps;
    private int needTimeStamp;
    private int needAccessToken;
    private int needAppId;
    private int needSign;
    /**
     * Typed Object, so code that reads it must check the runtime type before use.
     */
    private Object data;

    public String getMethod() {
        return method;
    }

    public int getIsHttps() {
        return isHttps;
    }

    public int getNeedTimeStamp() {
        return needTimeStamp;
    }

    public int getNeedAccessToken() {
        return needAccessToken;
    }

    public int getNeedAppId() {
        return needAppId;
    }

    public int getNeedSign() {
        return needSign;
    }

    public Object getData() {
        return data;
    }
}
