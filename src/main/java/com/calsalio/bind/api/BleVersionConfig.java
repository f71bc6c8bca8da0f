/*
 * Builds the BLE version upload path once, from the HTTP version.
 */
package com.calsalio.bind.api;

import com.calsalio.basic.AppDelegate;

public class BleVersionConfig {
    public static String bleVersionPath = "/"+ AppDelegate.getHttpVersion()+"/device/setBleVersion";
}
