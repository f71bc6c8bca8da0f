/*
 * Creates one shared BaseModule on first call and forwards each class passed to register into
 * ModuleRegistry; getInstance is synchronized, so concurrent first calls still make only one
 * instance.
 */
package com.calsalio;

import com.calsalio.sdk.ModuleRegistry;

/**
 * The app's module entry: register(clazz) puts a module class into the process-wide
 * ModuleRegistry.
 */
public class BaseModule {
    private static BaseModule instance;

    public static synchronized BaseModule getInstance() {
        if (instance == null) {
            instance = new BaseModule();
        }
        return instance;
    }

    public void register(Class<?> clazz) {
        ModuleRegistry.register(clazz);
    }
}
