package com.calsalio.module.api.status;

/**
 * The bind screens' status services (the QR scan) as modules look them up (ServiceLocator).
 */
public interface StatusApi {
}
