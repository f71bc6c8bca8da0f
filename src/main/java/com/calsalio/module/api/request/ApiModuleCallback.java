package com.calsalio.module.api.request;

/**
 * The HTTP side handed to a module in its ApiModule context (the bind service's API).
 */
public interface ApiModuleCallback {
}
