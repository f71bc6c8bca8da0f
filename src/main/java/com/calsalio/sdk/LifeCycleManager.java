package com.calsalio.sdk;

/**
 * The name the SDK lifecycles use for the module table: LifeCycleManager.register and
 * LifeCycleManager.getProxy are ModuleRegistry's, on the same table.
 */
public class LifeCycleManager extends ModuleRegistry {
}
