/*
 * Delegates to BindModeUtils.checkBindEnvironment, so only BLE bind types prompt the user.
 */
package com.calsalio.bind.logic.utils;

import android.app.Activity;

/** The guided bind's name for preparing the phone for a bind type. */
public class BindTypeHelper {
    public static void prepare(Activity activity, int bindType) {
        BindModeUtils.checkBindEnvironment(activity, bindType);
    }
}
