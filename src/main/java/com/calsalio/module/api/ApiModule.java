/*
 * Module context that carries the data service, callback and listener an API module works with,
 * set through constructors or setters. The two-argument constructor leaves the listener null, and
 * the no-argument one leaves all three null.
 */
package com.calsalio.module.api;

import com.calsalio.module.api.request.ApiModuleCallback;
import com.calsalio.module.api.request.ApiModuleListener;
import com.calsalio.module.api.request.DataService;
import com.calsalio.module.base.ModuleContext;

public class ApiModule extends ModuleContext {
    private DataService service;
    private ApiModuleCallback callback;
    private ApiModuleListener listener;

    /**
     * Allows creation with no arguments, for example by reflection; the fields are then filled in
     * through the setters.
     */
    public ApiModule() {
    }

    public ApiModule(DataService service, ApiModuleCallback callback, ApiModuleListener listener) {
        this.service = service;
        this.callback = callback;
        this.listener = listener;
    }

    public ApiModule(DataService service, ApiModuleCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    public DataService getService() {
        return service;
    }

    public void setService(DataService service) {
        this.service = service;
    }

    public ApiModuleCallback getCallback() {
        return callback;
    }

    public void setCallback(ApiModuleCallback callback) {
        this.callback = callback;
    }

    public ApiModuleListener getListener() {
        return listener;
    }

    public void setListener(ApiModuleListener listener) {
        this.listener = listener;
    }
}
