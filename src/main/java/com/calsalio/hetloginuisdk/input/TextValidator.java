package com.calsalio.hetloginuisdk.input;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描 述： 输入验证类
 */
public class TextValidator {

    private static final String PATTERN_SOURCE = "^([a-z]|[A-Z]|[0-9]|[\u0000-\u00ff]|[\u2000-\uffff]){1,}$";
    private static Pattern ALLOWED_PATTERN = Pattern.compile(PATTERN_SOURCE);

    /**
     * 是否包含不允许输入的字符（如表情）
     */
    public static boolean hasDisallowedChars(String s) {
        Matcher m = ALLOWED_PATTERN.matcher(s);

        return !m.matches();
    }

    /**
     * 是否包含特殊字符
     */
    public static boolean  containsSpecialChar(String str) {
        boolean hasFlag = false;
        String regex = "[a-zA-Z0-9]";

        if(!TextUtils.isEmpty(str)){
            Pattern p = Pattern.compile(regex);

            for(int index = 0;index<str.length();index++){
                Matcher m = p.matcher(""+str.charAt(index));
                if (!m.matches()) {
                    hasFlag = true;
                    break;
                }
            }
        }
        return hasFlag;
    }

}
