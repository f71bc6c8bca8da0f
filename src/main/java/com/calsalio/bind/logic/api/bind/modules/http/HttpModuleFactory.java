package com.calsalio.bind.logic.api.bind.modules.http;

import com.calsalio.bind.logic.api.bind.base.ModuleFactory;

/** A module for devices that reach the server by themselves (cloud devices): nothing to configure. */
public interface HttpModuleFactory extends ModuleFactory {
}
