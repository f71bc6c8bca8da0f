/*
 * Built by chaining, because setPath and add return the same object, as in new
 * ApiParams().setPath(p).add("id", 1). host and the four flags have getters only, so they stay
 * null and false unless set from outside the class.
 */
package com.calsalio.module.api.params;

import java.util.HashMap;
import java.util.Map;

/**
 * One call of the app's HTTP API made for a module: host (the app's host when null), path,
 * parameters, and whether it goes over https, is signed, carries the token and a time stamp.
 */
public class ApiParams {
    private String host;
    private String path;
    private Map<String, Object> params = new HashMap<>();
    private boolean https;
    private boolean sign;
    private boolean accessToken;
    private boolean timeStamp;

    /**
     * A repeated key replaces the earlier value, as HashMap.put does. Null keys and values are
     * accepted.
     */
    public ApiParams add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public ApiParams setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * Returns the live map, not a copy, so entries the caller changes show up in later reads.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isSign() {
        return sign;
    }

    public boolean isAccessToken() {
        return accessToken;
    }

    public boolean isTimeStamp() {
        return timeStamp;
    }
}
