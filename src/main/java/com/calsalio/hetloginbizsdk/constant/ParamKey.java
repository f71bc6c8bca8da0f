/*
 * Holds the parameter names sent with account, user and device requests as string constants.
 * Top-level keys cover credentials and verification fields. Static nested classes group the
 * profile field names and the push-device field names.
 */
package com.calsalio.hetloginbizsdk.constant;

public final class ParamKey {

    public final static String ACCOUNT = "account";

    public final static String OLD_PASSWORD = "oldPassword";

    public final static String PASSWORD = "password";

    /**
     * These are the verification-code fields: the code itself, a random value and a type.
     */
    public final static String CODE = "code";
    public final static String RANDOM = "random";
    public final static String TYPE = "type";

    public final static String AVATAR = "avatar";

    public static class UserParamKey{

        public final static String USER_NAME = "userName";

        public final static String SEX = "sex";

        public final static String BIRTHDAY = "birthday";

        public final static String WEIGHT = "weight";

        public final static String HEIGHT = "height";

        public final static String CITY = "city";
    }

    /**
     * Device keys for push. The nested class is static, so its keys are read as
     * ParamKey.DeviceParamKey.DEVICE_ID.
     */
    public static class DeviceParamKey {

        //记录设备信息
        public final static String DEVICE_ID = "deviceId";

        public final static String CHANNEL_ID = "channelId";

        public final static String DEVICE_TYPE = "deviceType";

        public final static String PUSH_PATTERN = "pushPattern";

        public final static String KEY_VERSION = "keyVersion";

    }

}
