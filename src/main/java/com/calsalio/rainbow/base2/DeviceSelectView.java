/*
 * A view contract adding one hook that reports a chosen device type with its list position and
 * device id.
 */
package com.calsalio.rainbow.base2;

import com.calsalio.basic.base.BaseView;

public interface DeviceSelectView extends BaseView {


    void onDeviceTypeSelected(int position, String deviceTypeId,int deviceId);
}
