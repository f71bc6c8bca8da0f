/*
 * Checks whether the device supports Bluetooth Low Energy and whether the adapter is on, and asks
 * the user to turn it on when needed. requestEnable combines the two checks. Only if neither one
 * settles the answer does it show the system enable prompt through ShadowActivity and map the
 * result onto the callback.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 蓝牙工具类
 */

public class BleUtils {

    /**
     * Needs API 18 or later, a context, the BLE system feature and an adapter; any missing piece
     * returns false.
     */
    public static boolean isSupported(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && null != context) {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                return manager.getAdapter() != null;
            }
        }
        return false;
    }

    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return manager.getAdapter().isEnabled();
        }
        return false;
    }

    /**
     * 请求开启蓝牙
     *
     * @param context
     * @param callback
     */
    public static void requestEnable(final Context context, final EnableCallback callback) {
        // Error codes: -1 when BLE is unsupported, -2 when the user declines the prompt.
        if (isSupported(context) == false && null != callback) {
            callback.onFail(-1, "your system is not support ble!");
        } else if (isEnabled(context) && null != callback) {
            callback.onSuc();
        } else {
            // Example: BLE is supported but switched off, so neither earlier branch matches; the
            // prompt opens, and RESULT_OK ends in onSuc.
            ShadowActivity.start(context, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0x111, new ShadowActivity.ResultListener() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (callback != null) {
                            callback.onSuc();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(-2, "open system ble fail!");
                        }
                    }
                }
            });
        }
    }

    public interface EnableCallback {
        void onSuc();

        void onFail(int errCode, String errMsg);
    }
}
