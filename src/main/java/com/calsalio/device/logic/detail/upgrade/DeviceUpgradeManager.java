/*
 * Maps module ids to firmware upgraders, one shared instance.
 */
package com.calsalio.device.logic.detail.upgrade;

import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The firmware upgraders by module id; a later registration for an id replaces the earlier one.
 */
public class DeviceUpgradeManager {
    private static DeviceUpgradeManager instance;
    private final Map<Integer, IModuleUpgradeFactory> modules = new HashMap<>();

    public static synchronized DeviceUpgradeManager getInstance() {
        if (instance == null) {
            instance = new DeviceUpgradeManager();
        }
        return instance;
    }

    /**
     * All access is synchronized on the instance, so registration and lookup can come from
     * different threads.
     */
    public synchronized void register(int moduleId, IModuleUpgradeFactory factory) {
        modules.put(moduleId, factory);
    }

    public synchronized boolean isModuleExist(int moduleId) {
        return modules.containsKey(moduleId);
    }

    /**
     * Returns null for an unregistered id; isModuleExist checks first.
     */
    public synchronized IModuleUpgradeFactory getModule(int moduleId) {
        return modules.get(moduleId);
    }
}
