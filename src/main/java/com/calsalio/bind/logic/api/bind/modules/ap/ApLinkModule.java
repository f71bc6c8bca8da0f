/*
 * Inherits all configuring from ApScanModule and only reports id 9. The Context argument is
 * ignored.
 */
package com.calsalio.bind.logic.api.bind.modules.ap;

import android.content.Context;

/** The AP link module (id 9): configures like the AP scan module. */
public class ApLinkModule extends ApScanModule {
    private static ApLinkModule instance;

    /**
     * A separate instance from ApScanModule's, since each class keeps its own static field.
     */
    public static synchronized ApLinkModule getInstance(Context context) {
        if (instance == null) {
            instance = new ApLinkModule();
        }
        return instance;
    }

    @Override
    public int getModuleId() {
        return 9;
    }
}
