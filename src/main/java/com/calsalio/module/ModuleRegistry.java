/*
 * Subclass of ModuleManager whose private constructor leaves only this class able to create one.
 */
package com.calsalio.module;

public class ModuleRegistry extends ModuleManager {
    private ModuleRegistry() {
    }
}
