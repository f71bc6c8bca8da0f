/*
 * Builds preference keys scoped to the signed-in user by prefixing the user id from UserManager,
 * plus one shared service phone key. For example, user id 42 gets "42_belt_position" and
 * "42_alarm_phone".
 */
package com.calsalio.rainbow.config;

import com.calsalio.hetloginbizsdk.web.UserManager;

public class PreferenceKeys {

    public static final String SERVICE_PHONE = "service_phone";

    public static String getBeltPositionKey() {
        return getUserId() + "_belt_position";
    }

    /**
     * 紧急电话的存储key，按userId区分
     */
    public static String getAlarmPhoneKey() {
        return getUserId() + "_alarm_phone";
    }


    public static String getDevIdsKey() {
        // This key has no underscore before its suffix, giving "42devIds" for user 42. Values
        // stored earlier are found only under this exact form.
        return getUserId() + "devIds";
    }

    public static String getUserId() {
        return UserManager.getInstance().getUserInfo().getUserId();
    }


}
