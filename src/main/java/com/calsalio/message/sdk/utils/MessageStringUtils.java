/*
 * Static text helpers for the message screens: cutting long text, showing a message time relative
 * to today, and reading a category's saved name or icon from shared preferences. Nothing here
 * keeps state. The date helpers compare calendar fields in the device's default time zone.
 */
package com.calsalio.message.sdk.utils;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.constants.MessageConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MessageStringUtils {

    /**
     * Cuts text longer than max characters and marks the cut with "...": ("abcdef", 4) gives
     * "abcd...". Null gives "".
     */
    public static String truncate(String text, int max) {
        if (text == null) {
            return "";
        }
        // A text of exactly max characters stays whole. A negative max makes substring throw.
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }

    /**
     * Today's time as HH:mm, yesterday's as the word for yesterday, older ones as the date.
     */
    public static String formatDate(Context context, Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            // A new formatter is built on each call, since SimpleDateFormat holds mutable state
            // and is not meant to be shared between threads.
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        // Stepping back one day of year lets Calendar roll over into the year before, so on 1
        // January "yesterday" is 31 December of the last year, and sameDay checks the year too.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return context.getString(R.string.common_msg_yesterday);
        }
        // Every other date falls through to the full date, including future days other than today.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // The year must match as well, since day of year alone would match the same date in
        // different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The category name (key 1) or icon (key 2) saved by MessagePrefs for a message type: 0
     * system, 1 friend, 2 device, 4 posts. Other types and keys give "".
     */
    public static String getMessageTypeValue(Context context, int messageType, int key) {
        String name;
        String icon;
        switch (messageType) {
            case MessageConstants.INT_TYPE_0:
                name = MessageConstants.SYS_MSG_TITLE_NAME;
                icon = MessageConstants.SYS_MSG_TITLE_ICON;
                break;
            case MessageConstants.INT_TYPE_1:
                name = MessageConstants.FRIEND_MSG_TITLE_NAME;
                icon = MessageConstants.FRIEND_MSG_TITLE_ICON;
                break;
            case MessageConstants.INT_TYPE_2:
                name = MessageConstants.DEVICED_MSG_TITLE_NAME;
                icon = MessageConstants.DEVICED_MSG_TITLE_ICON;
                break;
            // There is no case for type 3, so it gives an empty string like any other unknown
            // type.
            case 4:
                name = MessageConstants.POSTS_MSG_TITLE_NAME;
                icon = MessageConstants.POSTS_MSG_TITLE_ICON;
                break;
            default:
                return "";
        }
        // Any key other than 1 or 2 yields null here, and a null read from the preferences does
        // too. The next line turns both into an empty string.
        String value = key == 1 ? SharePreferencesUtil.getString(context, name)
                : key == 2 ? SharePreferencesUtil.getString(context, icon) : null;
        return value == null ? "" : value;
    }
}
