/*
 * The flow-level BindCallback turns these into onBindSuccess and onBindFailure, passing code
 * through unchanged.
 */
package com.calsalio.bind.logic.api.bind.listener;

import com.calsalio.basic.model.DeviceBean;

/** Told how a bind flow ended: the bound device and how it was bound, or the error. */
public interface OnBindDeviceListener {
    void onSuccess(DeviceBean deviceBean, int code);

    void onFailed(Throwable e);
}
