/*
 * Persists the selected device id and index to shared preferences and reports whether each write
 * changed the stored value.
 */
package com.calsalio.rainbow.rebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.rainbow.config.PreferenceKeys;

public class DevicePrefs {
    // Stores the device id and returns true when the stored value changed.
    public static boolean saveDeviceId(String deviceId, Context context) {
        boolean isChanged = false;

        PreferenceKeys.getUserId();
        String devicesInfo = SharePreferencesUtil.getString(context, PreferenceKeys.getDevIdsKey());
        // Cases: both empty returns false. Both present writes only if they differ, so stored "A1"
        // and new "B2" returns true, while the same id returns false. Exactly one empty writes
        // deviceId as given, so an empty id replaces a stored one and returns true.
        if(TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(devicesInfo)){
            return false;
        }else if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(devicesInfo)){
            if (!devicesInfo.equals(deviceId)) {
                SharePreferencesUtil.putString(context, PreferenceKeys.getDevIdsKey(), deviceId);
                isChanged = true;
            }
        }else{
            SharePreferencesUtil.putString(context, PreferenceKeys.getDevIdsKey(), deviceId);
            isChanged = true;
        }

        return isChanged;
    }

    // Stores the selected device index and returns true when the stored value changed.
    public static boolean saveDeviceIndex(int deviceIndex, Context context) {
        boolean isChanged = false;

        int positon = SharePreferencesUtil.getInt(context, PreferenceKeys.getBeltPositionKey());
        // An equal index skips the write.
        if (positon == deviceIndex) {
            return false;
        } else {
            SharePreferencesUtil.putInt(context, PreferenceKeys.getBeltPositionKey(), deviceIndex);
            isChanged = true;
        }

        return isChanged;
    }
}
