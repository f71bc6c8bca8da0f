/*
 * Both checks treat 70 and 9 as AP ids. isApModule asks ModuleManager which module is registered,
 * while isApModuleId only compares the number.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import com.calsalio.module.ModuleManager;
import com.calsalio.module.base.Module;
import com.calsalio.module.base.ModuleBase;

/** Which module ids configure through the device's access point. */
public class ApModuleHelper {
    public static boolean isApModule(int moduleId) {
        Module module = ModuleManager.getInstance().getModule(moduleId);
        // ApLinkModule extends ApScanModule, so a registered id 9 counts; id 70 counts even when
        // no module is registered for it.
        return module instanceof ApScanModule || moduleId == 70;
    }

    public static boolean isApModuleId(int moduleId) {
        return moduleId == 70 || moduleId == 9;
    }

    /** A module of the new module SDK is registered for the id. */
    public static boolean isModuleReady(int moduleId) {
        return ModuleManager.getInstance().getModule(moduleId) instanceof ModuleBase;
    }
}
