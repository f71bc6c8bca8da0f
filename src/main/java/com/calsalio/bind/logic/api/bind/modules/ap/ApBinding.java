/*
 * Only the type differs: found devices get ModuleType.AP, and the binding itself is
 * BaseDeviceBinding's.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.binding.BaseDeviceBinding;

/** Binds devices configured through their own access point. */
public class ApBinding extends BaseDeviceBinding {
    public ApBinding() {
        super(ModuleType.AP);
    }
}
