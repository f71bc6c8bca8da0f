/*
 * Classifies account strings by regex and builds ASCII sort keys. The three phone checks run the
 * same test under different names, and null or empty input is never a phone number or an e-mail
 * address.
 */
package com.calsalio.hetloginbizsdk.util;

import android.text.TextUtils;

/**
 * Tells account kinds apart: phone numbers (mainland mobile, 11 digits from 1), e-mail addresses,
 * and gives the sort key of a country name.
 */
public class AccountTypeUtil {

    /**
     * Eleven digits with a second digit from 3 to 9: "13" plus nine digits matches, while "12"
     * plus nine digits, or any 12-digit string, does not.
     */
    private static final String PHONE = "^1[3-9]\\d{9}$";
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";

    public static boolean isPhoneNumber(String account) {
        return !TextUtils.isEmpty(account) && account.matches(PHONE);
    }

    public static boolean isPhone(String account) {
        return isPhoneNumber(account);
    }

    public static boolean isMobile(String account) {
        return isPhoneNumber(account);
    }

    public static boolean isEmail(String account) {
        return !TextUtils.isEmpty(account) && account.matches(EMAIL);
    }

    /**
     * Sort key of a name: letters and digits in upper case, other characters dropped; a name with
     * none of them sorts under "#".
     */
    public static String toPinyin(String name) {
        StringBuilder key = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                // Only ASCII letters and digits count, so Chinese characters are dropped rather
                // than spelled out: "New York" gives "NEWYORK", and an all-Chinese name gives "#".
                if (c < 128 && Character.isLetterOrDigit(c)) {
                    key.append(Character.toUpperCase(c));
                }
            }
        }
        return key.length() == 0 ? "#" : key.toString();
    }
}
