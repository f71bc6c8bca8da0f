/*
 * Gives the same answer as ApModuleHelper.isApModule, which it calls.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

/** The guided bind's name for the AP module check. */
public class ApModuleUtil {
    public static boolean isApModule(int moduleId) {
        return ApModuleHelper.isApModule(moduleId);
    }
}
