package com.calsalio.module.api.request;

/**
 * The bind service's API as modules look it up (ServiceLocator); filled by ApiRequest's implementations.
 */
public interface IBindApi {
}
