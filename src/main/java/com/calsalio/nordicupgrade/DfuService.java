/*
 * DFU service that DfuUpgrader starts; it names no Activity as its notification target.
 */
package com.calsalio.nordicupgrade;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService
{
    @Override
    protected Class<? extends Activity> getNotificationTarget()
    {
        return null;
    }
}
