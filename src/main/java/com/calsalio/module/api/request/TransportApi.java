package com.calsalio.module.api.request;

/**
 * The UDP transport a module is given in its ApiModule context.
 */
public interface TransportApi extends IUdpTransport, ApiModuleListener {
}
