/*
 * Keeps the host Application in a static field and writes message-category labels, icons and the
 * operation text into shared preferences through SharePreferencesUtil, keyed by the
 * MessageConstants names. setApplication has to run before either save method, because every write
 * asks getContext for its Context, and getContext returns null until an Application is set. Both
 * save methods write only the values that StringUtils.isBlank does not report as blank, so a
 * caller can pass null or blank for any field and the value stored earlier stays.
 */
package com.calsalio.message.sdk;

import android.app.Application;
import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;

import static com.calsalio.message.sdk.constants.MessageConstants.DEVICED_MSG_TITLE_ICON;
import static com.calsalio.message.sdk.constants.MessageConstants.DEVICED_MSG_TITLE_NAME;
import static com.calsalio.message.sdk.constants.MessageConstants.FRIEND_MSG_TITLE_ICON;
import static com.calsalio.message.sdk.constants.MessageConstants.FRIEND_MSG_TITLE_NAME;
import static com.calsalio.message.sdk.constants.MessageConstants.POSTS_MSG_TITLE_ICON;
import static com.calsalio.message.sdk.constants.MessageConstants.POSTS_MSG_TITLE_NAME;
import static com.calsalio.message.sdk.constants.MessageConstants.SYS_MSG_OPERATION_TEXT;
import static com.calsalio.message.sdk.constants.MessageConstants.SYS_MSG_TITLE_ICON;
import static com.calsalio.message.sdk.constants.MessageConstants.SYS_MSG_TITLE_NAME;

public class MessagePrefs {
    /**
     * Static, so one Application is shared by every caller in the process; it stays null until
     * setApplication is called.
     */
    private static Application application = null;

    public static void setApplication(Application _application) {
        application = _application;
    }

    /**
     * Hands out the application Context rather than the Application itself, and returns null when
     * setApplication has not been called.
     */
    public static Context getContext() {
        if (application == null) {
            return null;
        }
        return application.getApplicationContext();
    }

    public static void saveOperationText(String operationText) {
        if (!StringUtils.isBlank(operationText)) {
            SharePreferencesUtil.putString(getContext(), SYS_MSG_OPERATION_TEXT, operationText);
        }
    }

    /**
     * Each of the eight arguments is checked on its own: if the friend name is blank and the rest
     * are set, seven keys are written and the stored friend name is left as it was.
     */
    public static void saveMessageTitles(String sysMessageTitleIcon, String sysMessageTitleName, String friendMessageTitleIcon, String friendMessageTitleName, String deviceMessageTitleIcon, String deviceMessageTitleName, String postMessageTitleIcon, String postMessageTitleName) {
        if (!StringUtils.isBlank(sysMessageTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), SYS_MSG_TITLE_ICON, sysMessageTitleIcon);
        }
        if (!StringUtils.isBlank(sysMessageTitleName)) {
            SharePreferencesUtil.putString(getContext(), SYS_MSG_TITLE_NAME, sysMessageTitleName);
        }
        if (!StringUtils.isBlank(friendMessageTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), FRIEND_MSG_TITLE_ICON, friendMessageTitleIcon);
        }
        if (!StringUtils.isBlank(friendMessageTitleName)) {
            SharePreferencesUtil.putString(getContext(), FRIEND_MSG_TITLE_NAME, friendMessageTitleName);
        }
        if (!StringUtils.isBlank(deviceMessageTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), DEVICED_MSG_TITLE_ICON, deviceMessageTitleIcon);
        }
        if (!StringUtils.isBlank(deviceMessageTitleName)) {
            SharePreferencesUtil.putString(getContext(), DEVICED_MSG_TITLE_NAME, deviceMessageTitleName);
        }
        if (!StringUtils.isBlank(postMessageTitleIcon)) {
            SharePreferencesUtil.putString(getContext(), POSTS_MSG_TITLE_ICON, postMessageTitleIcon);
        }
        if (!StringUtils.isBlank(postMessageTitleName)) {
            SharePreferencesUtil.putString(getContext(), POSTS_MSG_TITLE_NAME, postMessageTitleName);
        }
    }
}
