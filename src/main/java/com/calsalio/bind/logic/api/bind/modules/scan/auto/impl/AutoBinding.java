/*
 * Binding for devices that announce themselves; its module type is Wi-Fi, the same as for the
 * smart link scan.
 */
package com.calsalio.bind.logic.api.bind.modules.scan.auto.impl;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.binding.BaseDeviceBinding;

/** Binds devices that announce themselves on the network without a scan. */
public class AutoBinding extends BaseDeviceBinding {
    public AutoBinding() {
        super(ModuleType.WIFI);
    }
}
