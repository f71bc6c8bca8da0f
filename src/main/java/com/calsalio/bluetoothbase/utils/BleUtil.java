/*
 * Wraps the Android Bluetooth and location calls used around BLE connections. It checks for BLE
 * support and an enabled adapter, turns Bluetooth on with or without a system dialog, resolves
 * GATT services and characteristics from UUID strings, and tears a connection down.
 * closeBluetoothGatt chains a disconnect, a reflective cache refresh and a close on one gatt
 * object. The class holds no state of its own; the remaining methods check location providers,
 * open the location settings screen, log the GATT tree and normalise MAC address strings.
 */
package com.calsalio.bluetoothbase.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.calsalio.log.Logc;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class BleUtil {

    /**
     * 打开蓝牙
     *
     * @param activity 启动页面的Activity
     */
    public static void enableBluetooth(Activity activity, int code) {

        // The system shows a dialog asking the user to turn Bluetooth on, and the answer arrives
        // in the activity's onActivityResult tagged with code.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 打开蓝牙
     */
    public static void enableBluetooth(Context context) {

        // Turns the adapter on directly, with no dialog; a null context, a missing Bluetooth
        // service or an absent adapter makes it return silently.
        if (context == null) {
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return;
        }

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return;
        }

        adapter.enable();
    }

    /**
     * 是否支持蓝牙BLE
     *
     * @param context 上下文
     * @return true or false
     */
    public static boolean isSupportBle(Context context) {
        // True needs both the BLE hardware feature and a Bluetooth adapter to be present.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;

        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter() != null;
    }

    /**
     * 蓝牙BLE是否打开
     */
    public static boolean isBleEnable(Context context) {
        // The support check runs first, so getAdapter() below is only reached once an adapter has
        // been found.
        if (!isSupportBle(context)) {
            return false;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter().isEnabled();
    }

    /**
     * 打印所有的蓝牙服务
     */
    public static void printServices(BluetoothGatt gatt) {
        if (gatt != null) {
            // Walks the services, then each characteristic, then each descriptor, logging UUIDs
            // and locally cached values; a value that was never read prints as null through
            // Arrays.toString, and only services already discovered on this gatt are listed.
            for (BluetoothGattService service : gatt.getServices()) {
                Logc.i("service: " + service.getUuid());
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    Logc.i("  characteristic: " + characteristic.getUuid() + " value: " + Arrays.toString(characteristic.getValue()));
                    for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                        Logc.debug("        descriptor: " + descriptor.getUuid() + " value: " + Arrays.toString(descriptor.getValue()));
                    }
                }
            }
        }
    }

    // True when location is off: the device lists a GPS provider and neither GPS nor network
    // location is enabled.
    public static boolean isLocationOff(final Context context) {
        // Stays false when there is no LocationManager or no GPS provider is listed, so those
        // cases are reported as location not off.
        boolean result = false;
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS信息
        if (locationManager != null) {
            List<String> accessibleProviders = locationManager.getAllProviders();
            if (accessibleProviders != null && accessibleProviders.contains(LocationManager.GPS_PROVIDER)) {
                boolean isGPSAccess = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // 通过WLAN或移动网络(3G/2G)确定的位置
                boolean isNetworkAccess = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGPSAccess && !isNetworkAccess) {
                    result = true;
                }

            }
        }

        return result;
    }

    /**
     * 跳到设置界面
     */
    public void gotoGpsSetting(final Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Clears the internal cache and forces a refresh of the services from the remote device. 从远程设备清除内部缓存和强制刷新服务。
     */
    public static boolean refreshDeviceCache(final BluetoothGatt gatt) {
        try {
            BluetoothGatt localBluetoothGatt = gatt;
            // refresh is not part of the public BluetoothGatt API, so it is looked up by name; any
            // failure, including a missing method or a null result, is logged and yields false.
            Method localMethod = BluetoothGatt.class.getMethod("refresh");
            if (localMethod != null) {
                boolean bool = ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
                Logc.i("Refreshing result: " + bool);
                return bool;
            }
        } catch (Exception localException) {
            Logc.e("An exception occurred while refreshing device", localException);
        }
        return false;
    }

    public static void closeBluetoothGatt(BluetoothGatt gatt) {
        // Disconnect comes first, then the refresh while the gatt object is still open, and close
        // comes last, because close releases the gatt client.
        if (gatt != null) {
            gatt.disconnect();
            refreshDeviceCache(gatt);
            gatt.close();
        }

    }

    /**
     * 获取服务
     *
     * @param gatt        gatt
     * @param serviceUUID serviceUUID
     * @return service
     */
    public static BluetoothGattService getService(BluetoothGatt gatt, String serviceUUID) {
        // UUID.fromString throws IllegalArgumentException for a malformed string; the result is
        // null when the gatt has no such service, for example before service discovery.
        return gatt.getService(UUID.fromString(serviceUUID));
    }

    /**
     * 根据服务来获取特征
     *
     * @param service             service
     * @param characteristicsUUID characteristicsUUID
     * @return characteristic
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, String characteristicsUUID) {
        // A null service yields null instead of throwing.
        return service != null ? service.getCharacteristic(UUID.fromString(characteristicsUUID)) : null;
    }

    /**
     * 根据蓝牙的gatt来获取特征
     *
     * @param gatt                gatt
     * @param serviceUUID         serviceUUID
     * @param characteristicsUUID characteristicsUUID
     * @return characteristic
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String serviceUUID, String characteristicsUUID) {
        // Unlike the service overload, gatt must not be null here.
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
        return service != null ? service.getCharacteristic(UUID.fromString(characteristicsUUID)) : null;
    }

    /**
     * 判断mac地址的合法性
     *
     * @param mac mac
     * @return mac
     */
    public static String convertValidMac(String mac) {
        // Null becomes empty, which then fails the length check and comes back as empty.
        mac = mac == null ? "" : mac;
        // A bare 12-character form gets a colon after every pair except the last, so AABBCCDDEEFF
        // becomes AA:BB:CC:DD:EE:FF.
        mac = mac.length() == 12 ? mac.replaceAll(".{2}(?!$)", "$0:") : mac;
        if (mac.length() == 17) {
            boolean valid = mac.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}");
            if (!valid) {
                // Any other single separator is accepted if it is used the same way throughout:
                // AA-BB-CC-DD-EE-FF takes '-' from index 2, matches, and is returned as
                // AA:BB:CC:DD:EE:FF.
                char separator = mac.charAt(2);
                valid = mac.matches("^[A-Fa-f0-9]{2}(" + separator + "[A-Fa-f0-9]{2}){5}$");
                // the separator is normalized to ':' when valid, otherwise the result is ""
                if (valid) {
                    mac = mac.replace(separator, ':');
                } else {
                    mac = "";
                }
            }
        } else {
            // Any input that is neither 12 nor 17 characters long is rejected as empty.
            mac = "";
        }

        return mac;
    }
}
