package com.calsalio.module.api.request;

/**
 * The transport side handed to a module in its ApiModule context (the UDP socket).
 */
public interface ApiModuleListener {
}
