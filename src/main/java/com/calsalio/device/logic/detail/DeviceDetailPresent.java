/*
 * Gives the firmware screen its version check by delegating to DetailApi.
 */
package com.calsalio.device.logic.detail;

import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

import rx.Observable;

/**
 * The firmware screen's requests, handed to the module upgrader with the screen.
 */
public class DeviceDetailPresent {
    public Observable<FirmwareUpdateBean> checkVersion(String deviceId) {
        return DetailApi.getApi().checkFirewareVerion(deviceId);
    }
}
