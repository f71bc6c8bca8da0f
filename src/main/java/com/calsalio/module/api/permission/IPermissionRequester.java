package com.calsalio.module.api.permission;

/**
 * Runtime permission requests as modules look them up (ServiceLocator).
 */
public interface IPermissionRequester {
}
