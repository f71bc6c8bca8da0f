/*
 * The contract for anything ModuleManager stores: an integer id, which ModuleManager's register
 * methods use as the map key.
 */
package com.calsalio.module.base;

public interface Module {
    int getModuleId();
}
