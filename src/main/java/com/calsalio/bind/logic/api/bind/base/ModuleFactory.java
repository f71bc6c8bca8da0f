/*
 * stopConfig lets a caller halt any kind of module the same way, whatever its own steps.
 */
package com.calsalio.bind.logic.api.bind.base;

import com.calsalio.module.base.Module;

/** A configuring module BindManager registers by id; every kind can be stopped while it configures. */
public interface ModuleFactory extends Module {
    void stopConfig();
}
