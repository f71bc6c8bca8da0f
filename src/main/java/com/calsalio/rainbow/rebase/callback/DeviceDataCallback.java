/*
 * Callback contract for device data loading, with separate success and error hooks for the
 * summary, the per-device data and the device list, plus a refresh-error hook and a completion
 * hook, on top of DeviceSelectView's members.
 */
package com.calsalio.rainbow.rebase.callback;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.rainbow.base2.DeviceSelectView;
import com.calsalio.rainbow.mode.DeviceDataModel;
import com.calsalio.rainbow.mode.SummaryDataModel;

import java.util.List;

public interface DeviceDataCallback extends DeviceSelectView {
    void onSummaryLoaded(SummaryDataModel dataItems);

    void onSummaryError(Throwable e);

    void onDeviceLoaded(List<DeviceDataModel> data);

    void onDeviceError(Throwable e);

    void onDeviceListLoaded(List<DeviceBean> deviceBeanList);

    void onRefreshError(Throwable e);

    void onComplete();
}
