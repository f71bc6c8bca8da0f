package com.calsalio.bind.logic.api.bind.listener;

/** The router's name for a bind flow's listener. */
public interface DeviceSdkMgtListener extends OnBindDeviceListener {
}
