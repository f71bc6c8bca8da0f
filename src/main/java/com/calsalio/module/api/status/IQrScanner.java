package com.calsalio.module.api.status;

/**
 * The QR scanner as modules look it up (ServiceLocator).
 */
public interface IQrScanner {
}
