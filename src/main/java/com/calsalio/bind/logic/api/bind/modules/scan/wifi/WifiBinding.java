/*
 * Binding for the smart link scan flow; it passes the Wi-Fi module type to BaseDeviceBinding.
 */
package com.calsalio.bind.logic.api.bind.modules.scan.wifi;

import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.binding.BaseDeviceBinding;

/** Binds devices found by the Wi-Fi (smart link) scan. */
public class WifiBinding extends BaseDeviceBinding {
    public WifiBinding() {
        super(ModuleType.WIFI);
    }
}
